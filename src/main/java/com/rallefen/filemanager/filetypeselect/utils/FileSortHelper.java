/*
 * Supplies comparators for sorting FileItem lists by name, size, date or extension. Every
 * comparator first runs FileComparator's shared step, which places directories and files apart
 * according to the descending flag. Only items of the same kind reach the content comparison. The
 * constructor registers one comparator per SortMethod in a map, and sortMethod starts at name.
 */
package com.rallefen.filemanager.filetypeselect.utils;

import com.rallefen.filemanager.filetypeselect.model.FileItem;

import java.util.Comparator;
import java.util.HashMap;

public class FileSortHelper {

	public enum SortMethod {
		name, size, date, type
	}

	// 正序／逆序转换器
	abstract class FileComparator implements Comparator {

		public int compare(Object arg0, Object arg1) {
			// Uses a raw Comparator, so any element that is not a FileItem throws
			// ClassCastException here.
			return compareFiles((FileItem) arg0, (FileItem) arg1);
		}

		public int compareFiles(FileItem file1, FileItem file2) {
			// 比较文件夹和文件
			if (file1.isDirectory == file2.isDirectory) {
				return compareContent(file1, file2);
			} else {
				if (descending) {
					// With descending false, directories come before files; with true, they come
					// after.
					return file1.isDirectory ? 1 : -1;
				} else {
					return file1.isDirectory ? -1 : 1;
				}
			}
		}

		protected abstract int compareContent(FileItem file1,
                                              FileItem file2);
	}

	private HashMap<SortMethod, Comparator> comparators;

	private boolean descending;

	private Comparator nameComparator = new FileComparator() {
		@Override
		public int compareContent(FileItem file1, FileItem file2) {
			return file1.fileName.compareToIgnoreCase(file2.fileName);
		}
	};

	private Comparator sizeComparator = new FileComparator() {
		@Override
		public int compareContent(FileItem file1, FileItem file2) {
			// Sorts by size, smallest first: sizes 300 and 200 give a difference of 100 and a
			// result of 1, so the larger file goes later.
			int result = compareLong(file1.fileSize - file2.fileSize);
			return result;
		}
	};

	private Comparator dateComparator = new FileComparator() {
		@Override
		public int compareContent(FileItem file1, FileItem file2) {
			// The operands are swapped so newer files sort first. Modified dates 50 and 80 give 80
			// - 50 = 30 and a result of 1, which places the older file1 after.
			return compareLong(file2.modifiedDate - file1.modifiedDate);
		}
	};

	private Comparator typeComparator = new FileComparator() {
		@Override
		public int compareContent(FileItem file1, FileItem file2) {
			// The extension decides first, so "b.jpg" comes before "a.txt". The base name only
			// breaks ties between equal extensions.
			int result = FileNameKeys.getExtension(file1.fileName).compareToIgnoreCase(
					FileNameKeys.getExtension(file2.fileName));
			if (result != 0) {
				return result;
			}

			return FileNameKeys.getNameWithoutExtension(file1.fileName)
					.compareToIgnoreCase(
							FileNameKeys.getNameWithoutExtension(file2.fileName));
		}
	};

	public FileSortHelper() {
		comparators = new HashMap<SortMethod, Comparator>();
		comparators.put(SortMethod.name, nameComparator);
		comparators.put(SortMethod.size, sizeComparator);
		comparators.put(SortMethod.date, dateComparator);
		comparators.put(SortMethod.type, typeComparator);
	}

	public SortMethod getSortMethod() {
		return sortMethod;
	}

	private SortMethod sortMethod = SortMethod.name;

	final int compareLong(long l) {
		// Reduces a difference to its sign, because compare must return an int and the long
		// difference itself cannot be returned directly.
		return l > 0 ? 1 : (l < 0 ? -1 : 0);
	}
}
