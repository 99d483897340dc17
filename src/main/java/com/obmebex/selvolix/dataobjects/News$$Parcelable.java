/*
 * Moves a News object through an Android Parcel using Parceler's identity tracking: write flattens
 * each field in a fixed order and read rebuilds them in that same order. The IdentityCollection
 * maps objects to integer keys, so an instance already written in the same pass is emitted as its
 * key alone and comes back as the same object. writeToParcel and CREATOR each start a fresh
 * collection, so identity only holds within one parcel.
 */
package com.obmebex.selvolix.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class News$$Parcelable
    implements Parcelable, ParcelWrapper<News>
{

    public News$$Parcelable(News news)
    {
        news$$0 = news;
    }

    public static News read(Parcel parcel, IdentityCollection identitycollection)
    {
        News news;

        // A key the collection already holds means this News was read earlier in the pass; a key
        // that is still only reserved means construction looped back on itself, which cannot be
        // resolved.
        int key = parcel.readInt();
        if(identitycollection.containsKey(key)) {
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            news = identitycollection.get(key);
        }
        else {
            int reserve;
            reserve = identitycollection.reserve();
            news = new News();
            identitycollection.put(reserve, news);
            Boolean loaded;
            // A negative int means the Boolean was null; otherwise a second int holds the value, 1
            // for true. Example: false arrives as 1 then 0.
            if(parcel.readInt() < 0)
                loaded = null;
            else
                if(parcel.readInt() == 1)
                    loaded = Boolean.valueOf(true);
                else
                    loaded = Boolean.valueOf(false);
            news._loaded = loaded;
            // Fields are assigned directly, bypassing setTitle's HTML stripping, and must be read
            // in exactly the order write emits them or every later value shifts.
            news._link = parcel.readString();
            news._description = parcel.readString();
            news._content = parcel.readString();
            news._date = parcel.readString();
            news._bitmap = parcel.readParcelable(News$$Parcelable.class.getClassLoader());
            news._title = parcel.readString();
            news._id = parcel.readString();
            news._imageUrl = parcel.readString();
            identitycollection.put(key, news);
        }
        return news;
    }

    public static void write(News news, final Parcel parcel, final int flags, final IdentityCollection identitycollection)
    {
        final int key = identitycollection.getKey(news);
        if(key != -1)
        {
            parcel.writeInt(key);
        }
        else
        {
            final int newKey = identitycollection.put(news);
            parcel.writeInt(newKey);
            // A nullable Boolean is written as -1 alone, or as 1 followed by 1 or 0.
            if(news.isLoaded() == null) {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(news.isLoaded().booleanValue() ? 1 : 0);
            }
            parcel.writeString(news.getLink());
            parcel.writeString(news.getDescription());
            parcel.writeString(news.getContent());
            parcel.writeString(news.getDate());
            parcel.writeParcelable(news.getBitmap(), flags);
            parcel.writeString(news.getTitle());
            parcel.writeString(news.getId());
            parcel.writeString(news.getImageUrl());
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public News getParcel()
    {
        return news$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(news$$0, parcel, flags, new IdentityCollection());
    }

    public static final Parcelable.Creator<News$$Parcelable> CREATOR = new Parcelable.Creator<News$$Parcelable>() {

        @Override
        public News$$Parcelable createFromParcel(Parcel parcel)
        {
            return new News$$Parcelable(News$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public News$$Parcelable[] newArray(int size)
        {
            return new News$$Parcelable[size];
        }
    };
    private News news$$0;

}
