/*
 * Serializes a Podcast into an Android Parcel and rebuilds it through Parceler's
 * IdentityCollection, so a podcast already handled in the same pass is written and read as just
 * its key. write and read must agree on one field order: key, xmlDuration, pageId, preroll,
 * mediaUrl, progress, buffering, duration, playing, date, bitmap, title, id, imageUrl. The static
 * read and write are also called by PodcastCategory$$Parcelable with its own collection, so
 * podcasts nested in a category share that category's key space.
 */
package com.obmebex.selvolix.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Podcast$$Parcelable
    implements Parcelable, ParcelWrapper<Podcast>
{

    public Podcast$$Parcelable(Podcast podcast)
    {
        podcast$$0 = podcast;
    }

    public static Podcast read(Parcel parcel, IdentityCollection identitycollection)
    {
        Podcast podcast;
        int key;
        key = parcel.readInt();
        // An already-known key returns the instance built earlier, so repeated references stay one
        // object; if the key is only reserved, the object graph loops and reading stops with an
        // exception.
        if(identitycollection.containsKey(key))
        {
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            podcast = identitycollection.get(key);
            return podcast;
        }
        int reserve;
        reserve = identitycollection.reserve();
        // The new instance is registered under a reserved key before its fields are read, then
        // also stored under the key taken from the parcel once complete.
        podcast = new Podcast();
        identitycollection.put(reserve, podcast);
        podcast._xmlDuration = parcel.readString();
        podcast._pageId = parcel.readString();
        // Any value but 1 reads as false; write only ever emits 1 or 0.
        podcast._playPreroll = parcel.readInt() == 1;
        podcast._mediaUrl = parcel.readString();
        podcast._progress = parcel.readInt();
        Boolean buffering;
        // Null-flag decoding: a negative first int means null, otherwise the next int is the
        // value, 1 meaning true.
        if(parcel.readInt() < 0)
            buffering = null;
        else
        if(parcel.readInt() == 1)
            buffering = Boolean.valueOf(true);
        else
            buffering = Boolean.valueOf(false);
        podcast._buffering = buffering;
        // _duration is set directly, so Podcast.setDuration's filling of an empty _xmlDuration
        // does not run here; _xmlDuration has already come from the parcel.
        podcast._duration = parcel.readInt();
        Boolean playing;
        if(parcel.readInt() < 0)
            playing = null;
        else
        if(parcel.readInt() == 1)
            playing = Boolean.valueOf(true);
        else
            playing = Boolean.valueOf(false);
        podcast._playing = playing;
        podcast._date = parcel.readString();
        podcast._bitmap = parcel.readParcelable(Podcast$$Parcelable.class.getClassLoader());
        podcast._title = parcel.readString();
        podcast._id = parcel.readString();
        podcast._imageUrl = parcel.readString();
        identitycollection.put(key, podcast);
        return podcast;
    }

    public static void write(Podcast podcast, final Parcel parcel, final int flags, final IdentityCollection identitycollection)
    {
        final int key = identitycollection.getKey(podcast);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            final int newKey = identitycollection.put(podcast);
            parcel.writeInt(newKey);
            parcel.writeString(podcast.getXmlDuration());
            parcel.writeString(podcast.getPageId());
            int preroll;
            int buffering;
            if(podcast.getPlayPreroll())
                preroll = 1;
            else
                preroll = 0;
            parcel.writeInt(preroll);
            parcel.writeString(podcast.getMediaUrl());
            parcel.writeInt(podcast.getProgress());
            // Each nullable Boolean is written as -1, or as 1 followed by 1 or 0; a playing
            // podcast writes 1, 1.
            if(podcast.isBuffering() == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                if(podcast.isBuffering().booleanValue())
                    buffering = 1;
                else
                    buffering = 0;
                parcel.writeInt(buffering);
            }
            parcel.writeInt(podcast.getDuration());
            if(podcast.isPlaying() == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                int playing;
                if(podcast.isPlaying().booleanValue())
                    playing = 1;
                else
                    playing = 0;
                parcel.writeInt(playing);
            }
            parcel.writeString(podcast.getDate());
            // The bitmap goes through writeParcelable even though BaseData marks it transient for
            // Java serialization.
            parcel.writeParcelable(podcast.getBitmap(), flags);
            parcel.writeString(podcast.getTitle());
            parcel.writeString(podcast.getId());
            parcel.writeString(podcast.getImageUrl());
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Podcast getParcel()
    {
        return podcast$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(podcast$$0, parcel, flags, new IdentityCollection());
    }

    public static final Parcelable.Creator<Podcast$$Parcelable> CREATOR = new Parcelable.Creator<Podcast$$Parcelable>() {

        @Override
        public Podcast$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Podcast$$Parcelable(Podcast$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Podcast$$Parcelable[] newArray(int size)
        {
            return new Podcast$$Parcelable[size];
        }
    };
    private Podcast podcast$$0;

}
