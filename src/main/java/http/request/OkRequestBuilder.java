package http.request;

//SKELETON
public abstract class OkRequestBuilder<T>  {
}
