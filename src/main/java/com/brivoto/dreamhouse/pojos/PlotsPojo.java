/*
 * Simple holder for a plot's name, company name, id and image URL. All four are strings that start
 * null and change only through the setters, with no parsing or checks.
 */
package com.brivoto.dreamhouse.pojos;

public class PlotsPojo {
    String PlotName,CompanyName,PlotID,ImageURL;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getPlotName() {
        return PlotName;
    }

    public void setPlotName(String plotName) {
        PlotName = plotName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getPlotID() {
        return PlotID;
    }

    public void setPlotID(String plotID) {
        PlotID = plotID;
    }
}
