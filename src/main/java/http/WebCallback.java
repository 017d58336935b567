package http;

//SKELETON
public abstract class WebCallback<T>  {
}
