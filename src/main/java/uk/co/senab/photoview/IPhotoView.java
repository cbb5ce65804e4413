/*
 * Declares an interface with no methods or constants.
 */
package uk.co.senab.photoview;

public interface IPhotoView {

}
