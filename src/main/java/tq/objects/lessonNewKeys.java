package tq.objects;

/** Lesson item for the new keys.
  */
public class lessonNewKeys extends BaseLessonObject {
  /** Initialize the lesson object.
    * @param sValue Value of the lesson line item.
    */
  public lessonNewKeys(String sValue) { super(sValue); }
}
