package tq.objects;

/** Lesson item for the list of keys.
  */
public class lessonKeylist extends BaseLessonObject {
  /** Initialize the lesson object.
    * @param sValue Value of the lesson line item.
    */
  public lessonKeylist(String sValue) { super(sValue); }
}
