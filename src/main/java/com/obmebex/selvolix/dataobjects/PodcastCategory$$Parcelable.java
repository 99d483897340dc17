/*
 * Parcels a PodcastCategory together with its podcast list, delegating each podcast to
 * Podcast$$Parcelable and passing down the same IdentityCollection so shared instances are written
 * once. The field order is key, feed, category, list size, the podcasts, date, bitmap, title, id,
 * imageUrl, and read consumes them in that order. writeToParcel and CREATOR start a new collection
 * each time, so identity sharing stops at one parcel.
 */
package com.obmebex.selvolix.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public  class PodcastCategory$$Parcelable
    implements Parcelable, ParcelWrapper<PodcastCategory>
{

    public PodcastCategory$$Parcelable(PodcastCategory podcastcategory)
    {
        podcastCategory$$0 = podcastcategory;
    }

    public static PodcastCategory read(Parcel parcel, IdentityCollection identitycollection)
    {
        PodcastCategory podcastcategory;
        int key;
        key = parcel.readInt();
        // A known key yields the category already built in this pass; a reserved-only key means
        // the graph cycles back into an unfinished object, and reading is aborted.
        if(identitycollection.containsKey(key))
        {
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            podcastcategory = identitycollection.get(key);
            return podcastcategory;
        }
        int reserve;
        reserve = identitycollection.reserve();
        podcastcategory = new PodcastCategory();
        // The instance is stored under a reserved slot first and under the parcel's key only after
        // all its fields are read.
        identitycollection.put(reserve, podcastcategory);
        podcastcategory._feed = parcel.readString();
        podcastcategory._category = parcel.readString();
        int size;
        ArrayList<Podcast> podcasts;
        size = parcel.readInt();
        // Size -1 stands for a null list, while 0 gives an empty ArrayList, so null and empty
        // survive the round trip as different values.
        if(size < 0)
        {
            podcasts = null;
        } else
        {
            podcasts = new ArrayList<>(size);
            for(int index = 0; index < size; index++)
                podcasts.add(Podcast$$Parcelable.read(parcel, identitycollection));

        }
        podcastcategory._podcasts = podcasts;
        podcastcategory._date = parcel.readString();
        // The bitmap is read as a Parcelable with this class's loader, matching writeParcelable in
        // write.
        podcastcategory._bitmap = parcel.readParcelable(PodcastCategory$$Parcelable.class.getClassLoader());
        podcastcategory._title = parcel.readString();
        podcastcategory._id = parcel.readString();
        podcastcategory._imageUrl = parcel.readString();
        identitycollection.put(key, podcastcategory);
        return podcastcategory;
    }

    public static void write(PodcastCategory podcastcategory, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(podcastcategory);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(podcastcategory));
            parcel.writeString(podcastcategory.getFeed());
            parcel.writeString(podcastcategory.getCategory());
            // Example: two podcasts write 2 followed by two podcast records; a podcast repeated in
            // the list is written the second time as its key alone.
            if(podcastcategory.getPodcasts() == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(podcastcategory.getPodcasts().size());
                for(Podcast podcast : podcastcategory.getPodcasts())
                    Podcast$$Parcelable.write(podcast, parcel, flags, identitycollection);
            }
            parcel.writeString(podcastcategory.getDate());
            parcel.writeParcelable(podcastcategory.getBitmap(), flags);
            parcel.writeString(podcastcategory.getTitle());
            parcel.writeString(podcastcategory.getId());
            parcel.writeString(podcastcategory.getImageUrl());
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public PodcastCategory getParcel()
    {
        return podcastCategory$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(podcastCategory$$0, parcel, flags, new IdentityCollection());
    }

    public static final Parcelable.Creator<PodcastCategory$$Parcelable> CREATOR = new Parcelable.Creator<PodcastCategory$$Parcelable>() {

        @Override
        public PodcastCategory$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PodcastCategory$$Parcelable(PodcastCategory$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PodcastCategory$$Parcelable[] newArray(int size)
        {
            return new PodcastCategory$$Parcelable[size];
        }
    };
    private PodcastCategory podcastCategory$$0;

}
