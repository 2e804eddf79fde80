/*
 * Holds one folder name with its image paths and passes both through a Parcel. It writes the name
 * and then the string list, and reads them back in the same order.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A photo folder: its name and the paths of its images.
 */
public class ZXBusFileTraversalModel implements Parcelable {

	private String fileName;
	private List<String> fileContent;

	public ZXBusFileTraversalModel() {
	}

	private ZXBusFileTraversalModel(Parcel in) {
		fileName = in.readString();
		// createStringArrayList returns a new ArrayList, or null when the written list was null. A
		// parcelled copy therefore never shares the original list.
		fileContent = in.createStringArrayList();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List<String> getFileContent() {
		return fileContent;
	}

	/**
	 * setFileContent stores the given list reference itself, so later changes to that list show
	 * through getFileContent.
	 */
	public void setFileContent(List<String> fileContent) {
		this.fileContent = fileContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeStringList(fileContent);
	}

	public static final Parcelable.Creator<ZXBusFileTraversalModel> CREATOR = new Parcelable.Creator<ZXBusFileTraversalModel>() {
		@Override
		public ZXBusFileTraversalModel createFromParcel(Parcel in) {
			return new ZXBusFileTraversalModel(in);
		}

		@Override
		public ZXBusFileTraversalModel[] newArray(int size) {
			return new ZXBusFileTraversalModel[size];
		}
	};
}
