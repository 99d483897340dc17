/*
 * News item adding description, content, link and a loaded flag to BaseData; the @Parcel
 * annotation pairs it with News$$Parcelable, which reads and writes the protected fields directly.
 */
package com.obmebex.selvolix.dataobjects;

import org.parceler.Parcel;

@Parcel
public class News extends BaseData
{
    /**
     * _link has no default and is null until setLink runs, unlike the other strings.
     */
    protected String _description = "", _content = "", _link;
    protected Boolean _loaded = false;

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String content) {
        this._content = content;
    }

    public Boolean isLoaded() {
        return _loaded;
    }

    public void setLoaded(Boolean loaded) {
        this._loaded = loaded;
    }

    public void setLink(String _link) {
        this._link = _link;
    }

    public String getLink() {
        return _link;
    }
}
