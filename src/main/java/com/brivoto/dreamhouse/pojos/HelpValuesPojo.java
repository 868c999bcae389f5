/*
 * A mutable holder pairing a help title with its description, both plain strings set and read
 * through accessors.
 */
package com.brivoto.dreamhouse.pojos;

/**
 * One guideline under a help heading: its title and description.
 */
public class HelpValuesPojo {

    /**
     * Both stay null until the setters run.
     */
    private String helpTitle, helpDescription;

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public String getHelpDescription() {
        return helpDescription;
    }

    public void setHelpDescription(String helpDescription) {
        this.helpDescription = helpDescription;
    }
}
