// Stand-in for the Droi SDK's base object (com.droi.sdk.core.DroiObject): a registry of custom classes keyed by Class,
// and the object id a cloud answer carries under "_Id". Objects travel in intents as Parcelables: the class name
// and the exposed fields as JSON.
package com.droi.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DroiObject implements Parcelable {

    private static final Set<Class<?>> customClasses = Collections.synchronizedSet(new HashSet<>());

    /** Set from the "_Id" key of the answer this object was read from. */
    String objectId;

    public DroiObject() {
    }

    public static void registerCustomClass(Class<?> cls) {
        customClasses.add(cls);
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(objectId);
        dest.writeString(DroiJson.toJson(this).toString());
    }

    public static final Parcelable.ClassLoaderCreator<DroiObject> CREATOR = new Parcelable.ClassLoaderCreator<DroiObject>() {
        @Override
        public DroiObject createFromParcel(Parcel source, ClassLoader loader) {
            try {
                Class<?> cls = Class.forName(source.readString(), true, loader != null ? loader : DroiObject.class.getClassLoader());
                String id = source.readString();
                DroiObject object = (DroiObject) DroiJson.fromJson(source.readString(), cls);
                object.objectId = id;
                return object;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public DroiObject createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public DroiObject[] newArray(int size) {
            return new DroiObject[size];
        }
    };
}
