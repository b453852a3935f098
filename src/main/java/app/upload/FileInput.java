/*
 * Has no fields; toString always returns the same fixed text.
 */
package app.upload;

public class FileInput {

  @Override
  public String toString() {
    return "FileInput{key='null', filename='null', file=null}";
  }
}
