/*
 * One chart entry holding artist, position, a change string, and proposition, separator and vote
 * flags, on top of the media URL from HookOrMp3. getCalculedChange combines position and change
 * into a display string.
 */
package com.obmebex.selvolix.dataobjects;

import android.text.Html;

/*
 * Opakowanie dla pojedynczych
 * elementow poplisty.
 */
public class Poplista extends HookOrMp3
{

    private String _artist, _change=""; // zmiana wzgledem poprzedniej poplisty.
    private int _position = 0; // pozycja na poplisie.
    /**
     * _voted has no initial value and stays null until set.
     */
    private Boolean _voted, _proposition = false,//Rozni sie od separator
            _separator = false; // check if that proposition is a separator
    private boolean _voteUpDown;

    public  Boolean getProposition() {
        return this._proposition;
    }

    public void setProposition(Boolean proposition)
    {
        this._proposition = proposition;
    }

    public int getPosition() {
        return this._position;
    }

    public void setPosition(int position) {
        this._position = position;
    }

    public String getArtist() {
        return this._artist;
    }

    public void setArtist(String artist) {
        // Markup and entities become plain text, as with BaseData.setTitle.
        this._artist = Html.fromHtml(artist).toString();
    }

    public Boolean getVoted() {
        return this._voted;
    }

    public void setVoted(Boolean voted) {
        this._voted = voted;
    }

    public String getChange() {
        return this._change;
    }

    public void setChange(String change) {
        this._change = change;
    }

    public Boolean isProposition(){
        return this._proposition;
    }

    public void setSeparator(Boolean separator){
        this._separator = separator;
    }

    public Boolean isSeparator(){
        return this._separator;
    }

    public String getCalculedChange(){
        String calculed = "";
        try{

            // "n" in either case, or an empty change, yields the new-entry label.
            if (this._change.equalsIgnoreCase("n") || this._change.equals("")) {
                calculed = "nowość";
            } else {

                // A leading + is removed before parsing. Example: position 5 and change "+3" give
                // " 8 (+3)"; position 10 and "-2" give " 8 (-2)".
                int change = Integer.parseInt(this._change.startsWith("+") ? this._change.substring(1) : this._change);
                calculed = String.format(" %d (%s)", this._position + change, this._change);

            }

        } catch (Exception ignore){}
        // A null or non-numeric change throws inside the try and leaves the result empty.
        return calculed;
    }


    public boolean getVoteUpDown() {
        return _voteUpDown;
    }

    public void setVoteUpDown(boolean _voteUpDown) {
        this._voteUpDown = _voteUpDown;
    }
}
