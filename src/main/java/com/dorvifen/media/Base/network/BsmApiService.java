/*
 * Retrofit interface for the shared-prospect, audio-favorite and talk-sharing endpoints. Every
 * method sends the member device id and token as headers and returns an RxJava Observable; with
 * Retrofit's RxJava adapter the HTTP request runs when the Observable is subscribed, not when the
 * method is called. Paths are relative, so they resolve against the base URL of the Retrofit
 * instance that creates the service.
 */
package com.dorvifen.media.Base.network;

import com.dorvifen.media.models.network.SaveProspectResponse;
import com.dorvifen.media.models.network.SaveTalksBodyPost;
import com.dorvifen.media.models.network.ShareAudioFavoriteResponse;
import com.dorvifen.media.models.network.ShareTalkResponse;
import com.dorvifen.media.models.network.SharedProspectDetailResponse;
import com.dorvifen.media.models.network.SharedProspectsResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface BsmApiService {
    @FormUrlEncoded
    @POST("GetSharedProspects")
    Observable<SharedProspectsResponse> getSharedProspects(
            @Header("member-device-id") String devicedId,
            @Header("member-token") String deviceToken,
            @Field("requestuserid") int ownerId
    );

    @FormUrlEncoded
    @POST("GetSharedProspectDetails")
    Observable<SharedProspectDetailResponse> getSharedProspectDetails(
            @Header("member-device-id") String devicedId,
            @Header("member-token") String deviceToken,
            @Field("requestuserid") int ownerId,
            @Field("prospectid") int prospectId
    );

    @FormUrlEncoded
    @POST("SaveSharedProspect")
    Observable<SaveProspectResponse> saveSharedProspect(
            @Header("member-device-id") String devicedId,
            @Header("member-token") String deviceToken,
            @Field("id") int id,
            @Field("ownedbyid") int ownerId,
            @Field("name") String name,
            @Field("location") String location,
            @Field("contactpreferences") String contactPreferences,
            @Field("phone") String phone,
            @Field("email") String email,
            @Field("notes") String notes
    );

    /**
     * Same endpoint as saveSharedProspect with one extra deleted field; the other method leaves
     * that field out of the form entirely rather than sending false.
     */
    @FormUrlEncoded
    @POST("SaveSharedProspect")
    Observable<SaveProspectResponse> saveSharedProspectWithDeleted(
            @Header("member-device-id") String devicedId,
            @Header("member-token") String deviceToken,
            @Field("id") int id,
            @Field("ownedbyid") int ownerId,
            @Field("name") String name,
            @Field("location") String location,
            @Field("contactpreferences") String contactPreferences,
            @Field("phone") String phone,
            @Field("email") String email,
            @Field("notes") String notes,
            @Field("deleted") boolean deleted
    );

    /**
     * These field names are capitalised, unlike the prospect calls; they are sent exactly as
     * written, so renaming them changes the request.
     */
    @FormUrlEncoded
    @POST("SaveAudioFavorite")
    Observable<ShareAudioFavoriteResponse> saveAudioFavorite(
            @Header("member-device-id") String deviceId,
            @Header("member-token") String deviceToken,
            @Field("OwnedById") int ownerId,
            @Field("ShareFavId") int id,
            @Field("AudioId") String audioId,
            @Field("Deleted") boolean deleted
    );

    /**
     * Not form-encoded: the SaveTalksBodyPost is written as the request body by the converter
     * registered on the Retrofit instance.
     */
    @POST("ShareTalk")
    Observable<ShareTalkResponse> shareTalk(
            @Header("member-device-id") String deviceId,
            @Header("member-token") String deviceToken,
            @Body SaveTalksBodyPost talksArray
    );

    /**
     * Returns the same response type as saveAudioFavorite.
     */
    @FormUrlEncoded
    @POST("GetSharedAudioFavorite")
    Observable<ShareAudioFavoriteResponse> getSharedAudioFavorites(
            @Header("member-device-id") String defaultDeviceId,
            @Header("member-token") String memberToken,
            @Field("requestuserid") int ownerId
    );
}
