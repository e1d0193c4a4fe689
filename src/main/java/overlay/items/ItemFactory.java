/*
 * Turns one parsed EXIF tag into the LabelItem that shows it. The item class comes from the tag
 * number and the tag's value type, and the item then gets a localized caption. createItem works in
 * ordered stages: a few tag numbers return a finished item at once. The others get an item chosen
 * by value type, which may then be swapped for an EnumItem filled with code-to-text pairs or for a
 * TableItem, and last they get a caption. Every caption and enum text comes from ctx.getString
 * with a StringIds key. Tags with no caption keep null text, which LabelItem draws as the tag
 * number.
 */
package overlay.items;

import android.content.Context;

import exif.AsciiExifInfoTag;
import exif.ByteExifInfoTag;
import exif.ExifInfoTag;
import exif.LongExifInfoTag;
import exif.RationalExifInfoTag;
import exif.ShortExifInfoTag;
import exif.SignedLongExifInfoTag;
import exif.SignedRationalExifInfoTag;
import org.jalvitia.shrinkman.StringIds;
import overlay.values.EnumItem;
import overlay.values.GpsCoordinateItem;
import overlay.values.TableItem;
import overlay.values.WrappedItem;

/**
 * Abstract and holding only a static method, so it is never instantiated; callers use
 * ItemFactory.createItem directly.
 */
public abstract class ItemFactory {

    /**
     * The tag number alone picks each branch, so any two tags with the same number get the same
     * item class and caption whatever their source. A null tag fails at the first getTag call.
     */
    public static LabelItem createItem (Context ctx, ExifInfoTag t) {
        LabelItem lb = null;

        // rational GPS coordinates and the resolution unit get dedicated items
        switch (t.getTag()) {
            // Tag 2 becomes a GpsCoordinateItem with the latitude caption only when its value is
            // rational. Any other value type breaks out into the generic path, where no caption
            // case exists for 2, so it is drawn with its bare number.
            case 2:
                if (t instanceof RationalExifInfoTag) {
                    lb = new GpsCoordinateItem(t, ctx);
                    lb.setText(ctx.getString(StringIds.exif_gps_latitude));
                    return lb;
                }
                break;
            // Same rule as tag 2 but with the longitude caption; a tag 4 that is not rational also
            // ends up with no caption and shows its number.
            case 4:
                if (t instanceof RationalExifInfoTag) {
                    lb = new GpsCoordinateItem(t, ctx);
                    lb.setText(ctx.getString(StringIds.exif_gps_longitude));
                    return lb;
                }
                break;
        }

        // Tag 296 gets a WrappedItem whatever its value type and returns here, so none of the
        // later switches ever sees it. That is why its caption is set in this branch and the
        // caption switch below has no case for 296.
        switch (t.getTag()) {
            case 296:
                lb = new WrappedItem(t, ctx);
                lb.setText(ctx.getString(StringIds.exif_resolution_unit));
                return lb;
        }

        // Fallback for value types that none of the checks below match: a plain LabelItem, whose
        // empty drawExtra means it shows only its caption or number.
        lb = new LabelItem(t, ctx);

        // The type checks are independent ifs, not else-ifs, so if a tag object passes more than
        // one instanceof test, the last matching check decides the item class.
        if (t instanceof AsciiExifInfoTag) {
            lb = new TextItem(t, ctx);
        }

        // Byte values get a ByteItem, and the choice can still be overridden by a later matching
        // check or by the enum switch.
        if (t instanceof ByteExifInfoTag) {
            lb = new ByteItem(t, ctx);
        }

        if (t instanceof ShortExifInfoTag) {
            lb = new IntLabel(t, ctx);
        }

        // Unsigned long values get IntListLabel while signed long ones below get
        // DefaultIntListLabel; rational values are split the same way into RatioLabel and
        // DefaultRatioLabel.
        if (t instanceof LongExifInfoTag) {
            lb = new IntListLabel(t, ctx);
        }

        if (t instanceof SignedLongExifInfoTag) {
            lb = new DefaultIntListLabel(t, ctx);
        }

        if (t instanceof RationalExifInfoTag) {
            lb = new RatioLabel(t, ctx);
        }

        if (t instanceof SignedRationalExifInfoTag) {
            lb = new DefaultRatioLabel(t, ctx);
        }



        // Runs after the type checks and replaces lb outright, so for these tags the type-based
        // item is discarded whatever value type the tag has. It must also run before the caption
        // switch, because a setText on the discarded item would be lost.
        switch (t.getTag()) {
            // The exposure program registers every code from 0 to 8; each addValue pairs an
            // integer code with the localized text to show for it. The values are registered right
            // after construction, before any caption or layout.
            case 34850:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_exposure_program_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_exposure_program_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_exposure_program_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_exposure_program_3));
                ((EnumItem) lb).addValue(4, ctx.getString(StringIds.exif_exposure_program_4));
                ((EnumItem) lb).addValue(5, ctx.getString(StringIds.exif_exposure_program_5));
                ((EnumItem) lb).addValue(6, ctx.getString(StringIds.exif_exposure_program_6));
                ((EnumItem) lb).addValue(7, ctx.getString(StringIds.exif_exposure_program_7));
                ((EnumItem) lb).addValue(8, ctx.getString(StringIds.exif_exposure_program_8));
                break;
            // Only codes 1 and 2 are registered for this tag, so any other value gets no text from
            // this list.
            case 531:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_ycbcr_positioning_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_ycbcr_positioning_2));
                break;
            // Compression gets texts only for codes 1 and 6; the codes between them are not
            // registered.
            case 259:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_compression_1));
                ((EnumItem) lb).addValue(6, ctx.getString(StringIds.exif_compression_6));
                break;
            // Color space registers just 1 and 65535, and nothing between them.
            case 40961:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_color_space_1));
                ((EnumItem) lb).addValue(65535, ctx.getString(StringIds.exif_color_space_65535));
                break;
            // Exposure mode registers codes 0 to 2.
            case 41986:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_exposure_mode_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_exposure_mode_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_exposure_mode_2));
                break;
            // Scene capture type registers codes 0 to 3.
            case 41990:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_scene_capture_type_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_scene_capture_type_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_scene_capture_type_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_scene_capture_type_3));
                break;
            // Custom rendered registers only 0 and 1.
            case 41985:
               lb = new EnumItem(t, ctx);
               ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_custom_rendered_0));
               ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_custom_rendered_1));
               break;
            // White balance registers only 0 and 1.
            case 41987:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_white_balance_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_white_balance_1));
                break;
            // Sharpness registers codes 0 to 2.
            case 41994:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_sharpness_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_sharpness_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_sharpness_2));
                break;
            // Sensing method registers 1 to 5, 7 and 8; 0 and 6 are skipped, so such values get no
            // text from this list.
            case 41495:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_sensing_method_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_sensing_method_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_sensing_method_3));
                ((EnumItem) lb).addValue(4, ctx.getString(StringIds.exif_sensing_method_4));
                ((EnumItem) lb).addValue(5, ctx.getString(StringIds.exif_sensing_method_5));
                ((EnumItem) lb).addValue(7, ctx.getString(StringIds.exif_sensing_method_7));
                ((EnumItem) lb).addValue(8, ctx.getString(StringIds.exif_sensing_method_8));
                break;
            // The focal plane resolution unit registers only 2 and 3; a value of 1 gets no text
            // here.
            case 41488:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_focal_plane_resolution_unit_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_focal_plane_resolution_unit_3));
                break;
            // Light source registers 0 to 4, 9 to 15, 17 to 24 and 255. Codes in the gaps, such as
            // 5 or 16, have no text here.
            case 37384:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_light_source_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_light_source_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_light_source_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_light_source_3));
                ((EnumItem) lb).addValue(4, ctx.getString(StringIds.exif_light_source_4));
                ((EnumItem) lb).addValue(9, ctx.getString(StringIds.exif_light_source_9));
                ((EnumItem) lb).addValue(10, ctx.getString(StringIds.exif_light_source_10));
                ((EnumItem) lb).addValue(11, ctx.getString(StringIds.exif_light_source_11));
                ((EnumItem) lb).addValue(12, ctx.getString(StringIds.exif_light_source_12));
                ((EnumItem) lb).addValue(13, ctx.getString(StringIds.exif_light_source_13));
                ((EnumItem) lb).addValue(14, ctx.getString(StringIds.exif_light_source_14));
                ((EnumItem) lb).addValue(15, ctx.getString(StringIds.exif_light_source_15));
                ((EnumItem) lb).addValue(17, ctx.getString(StringIds.exif_light_source_17));
                ((EnumItem) lb).addValue(18, ctx.getString(StringIds.exif_light_source_18));
                ((EnumItem) lb).addValue(19, ctx.getString(StringIds.exif_light_source_19));
                ((EnumItem) lb).addValue(20, ctx.getString(StringIds.exif_light_source_20));
                ((EnumItem) lb).addValue(21, ctx.getString(StringIds.exif_light_source_21));
                ((EnumItem) lb).addValue(22, ctx.getString(StringIds.exif_light_source_22));
                ((EnumItem) lb).addValue(23, ctx.getString(StringIds.exif_light_source_23));
                ((EnumItem) lb).addValue(24, ctx.getString(StringIds.exif_light_source_24));
                ((EnumItem) lb).addValue(255, ctx.getString(StringIds.exif_light_source_255));
                break;
            // Metering mode registers 0 to 6 and 255; codes from 7 to 254 are not registered.
            case 37383:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(0, ctx.getString(StringIds.exif_metering_mode_0));
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_metering_mode_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_metering_mode_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_metering_mode_3));
                ((EnumItem) lb).addValue(4, ctx.getString(StringIds.exif_metering_mode_4));
                ((EnumItem) lb).addValue(5, ctx.getString(StringIds.exif_metering_mode_5));
                ((EnumItem) lb).addValue(6, ctx.getString(StringIds.exif_metering_mode_6));
                ((EnumItem) lb).addValue(255, ctx.getString(StringIds.exif_metering_mode_255));
                break;
            // The flash tag gets a TableItem, and unlike the EnumItem cases no values are
            // registered for it here; it still receives its caption in the next switch.
            case 37385:
                lb = new TableItem(t, ctx);
                break;
            // Orientation registers every code from 1 to 8.
            case 274:
                lb = new EnumItem(t, ctx);
                ((EnumItem) lb).addValue(1, ctx.getString(StringIds.exif_orientation_1));
                ((EnumItem) lb).addValue(2, ctx.getString(StringIds.exif_orientation_2));
                ((EnumItem) lb).addValue(3, ctx.getString(StringIds.exif_orientation_3));
                ((EnumItem) lb).addValue(4, ctx.getString(StringIds.exif_orientation_4));
                ((EnumItem) lb).addValue(5, ctx.getString(StringIds.exif_orientation_5));
                ((EnumItem) lb).addValue(6, ctx.getString(StringIds.exif_orientation_6));
                ((EnumItem) lb).addValue(7, ctx.getString(StringIds.exif_orientation_7));
                ((EnumItem) lb).addValue(8, ctx.getString(StringIds.exif_orientation_8));
                break;
        }

        // Sets the caption on whatever item the earlier stages left in lb. Every tag that got an
        // EnumItem or TableItem above has a case here. Tags with no case keep null text, so
        // LabelItem measures and draws the decimal tag number instead.
        switch (t.getTag()) {
            case 41989:
                lb.setText(ctx.getString(StringIds.exif_focal_length_in_35mm_film));
                break;
            case 41986:
                lb.setText(ctx.getString(StringIds.exif_exposure_mode));
                break;
            case 41990:
                lb.setText(ctx.getString(StringIds.exif_scene_capture_type));
                break;
            case 41991:
                lb.setText(ctx.getString(StringIds.exif_gain_control));
                break;
            case 41992:
                lb.setText(ctx.getString(StringIds.exif_contrast));
                break;
            case 41993:
                lb.setText(ctx.getString(StringIds.exif_saturation));
                break;
            case 41996:
                lb.setText(ctx.getString(StringIds.exif_subject_distance_range));
                break;
            case 41994:
                lb.setText(ctx.getString(StringIds.exif_sharpness));
                break;
            case 41729:
                lb.setText(ctx.getString(StringIds.exif_scene_type));
                break;
            case 41730:
                lb.setText(ctx.getString(StringIds.exif_cfa_pattern));
                break;
            case 41728:
                lb.setText(ctx.getString(StringIds.exif_file_source));
                break;
            case 41985:
                lb.setText(ctx.getString(StringIds.exif_custom_rendered));
                break;
            case 41987:
                lb.setText(ctx.getString(StringIds.exif_white_balance));
                break;
            case 41988:
                lb.setText(ctx.getString(StringIds.exif_digital_zoom_ratio));
                break;
            case 532:
                lb.setText(ctx.getString(StringIds.exif_reference_black_white));
                break;
            case 531:
                lb.setText(ctx.getString(StringIds.exif_ycbcr_positioning));
                break;
            case 514:
                lb.setText(ctx.getString(StringIds.exif_jpeg_interchange_format_length));
                break;
            case 513:
                lb.setText(ctx.getString(StringIds.exif_jpeg_interchange_format));
                break;
            case 282:
                lb.setText(ctx.getString(StringIds.exif_x_resolution));
                break;
            case 283:
                lb.setText(ctx.getString(StringIds.exif_y_resolution));
                break;
            case 306:
                lb.setText(ctx.getString(StringIds.exif_date_time));
                break;
            case 305:
                lb.setText(ctx.getString(StringIds.exif_software));
                break;
            case 315:
                lb.setText(ctx.getString(StringIds.exif_artist));
                break;
            case 257:
                lb.setText(ctx.getString(StringIds.exif_image_length));
                break;
            case 271:
                lb.setText(ctx.getString(StringIds.exif_make));
                break;
            case 272:
                lb.setText(ctx.getString(StringIds.exif_model));
                break;
            case 274:
                lb.setText(ctx.getString(StringIds.exif_orientation));
                break;
            case 270:
                lb.setText(ctx.getString(StringIds.exif_image_description));
                break;
            case 259:
                lb.setText(ctx.getString(StringIds.exif_compression));
                break;
            case 256:
                lb.setText(ctx.getString(StringIds.exif_image_width));
                break;
            case 37121:
                lb.setText(ctx.getString(StringIds.exif_components_configuration));
                break;
            case 37122:
                lb.setText(ctx.getString(StringIds.exif_compressed_bits_per_pixel));
                break;
            case 37382:
                lb.setText(ctx.getString(StringIds.exif_subject_distance));
                break;
            case 37381:
                lb.setText(ctx.getString(StringIds.exif_max_aperture_value));
                break;
            case 37380:
                lb.setText(ctx.getString(StringIds.exif_exposure_bias_value));
                break;
            case 37379:
                lb.setText(ctx.getString(StringIds.exif_brightness_value));
                break;
            case 33432:
                lb.setText(ctx.getString(StringIds.exif_copyright));
                break;
            // The exposure program and the other enum tags get their caption only here, which is
            // why the enum switch has to finish first.
            case 34850:
                lb.setText(ctx.getString(StringIds.exif_exposure_program));
                break;
            case 34855:
                lb.setText(ctx.getString(StringIds.exif_iso_speed_ratings));
                break;
            case 34853:
                lb.setText(ctx.getString(StringIds.exif_gps_info_ifd_pointer));
                break;
            case 34665:
                lb.setText(ctx.getString(StringIds.exif_ifd_pointer));
                break;
            case 33437:
                lb.setText(ctx.getString(StringIds.exif_f_number));
                break;
            case 33434:
                lb.setText(ctx.getString(StringIds.exif_exposure_time));
                break;
            // Tags 0 to 26 get GPS captions, except 2 and 4: rational ones already returned at the
            // top, and others stay without a caption.
            case 26:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_distance));
                break;
            case 25:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_distance_ref));
                break;
            case 24:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_bearing));
                break;
            case 23:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_bearing_ref));
                break;
            case 22:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_longitude));
                break;
            case 21:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_longitude_ref));
                break;
            case 20:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_latitude));
                break;
            case 19:
                lb.setText(ctx.getString(StringIds.exif_gps_dest_latitude_ref));
                break;
            case 18:
                lb.setText(ctx.getString(StringIds.exif_gps_map_datum));
                break;
            case 17:
                lb.setText(ctx.getString(StringIds.exif_gps_img_direction));
                break;
            case 16:
                lb.setText(ctx.getString(StringIds.exif_gps_img_direction_ref));
                break;
            case 15:
                lb.setText(ctx.getString(StringIds.exif_gps_track));
                break;
            case 14:
                lb.setText(ctx.getString(StringIds.exif_gps_track_ref));
                break;
            case 13:
                lb.setText(ctx.getString(StringIds.exif_gps_speed));
                break;
            case 12:
                lb.setText(ctx.getString(StringIds.exif_gps_speed_ref));
                break;
            case 11:
                lb.setText(ctx.getString(StringIds.exif_gps_dop));
                break;
            case 10:
                lb.setText(ctx.getString(StringIds.exif_gps_measure_mode));
                break;
            case 9:
                lb.setText(ctx.getString(StringIds.exif_gps_status));
                break;
            case 8:
                lb.setText(ctx.getString(StringIds.exif_gps_satellites));
                break;
            case 7:
                lb.setText(ctx.getString(StringIds.exif_gps_time_stamp));
                break;
            case 6:
                lb.setText(ctx.getString(StringIds.exif_gps_altitude));
                break;
            case 5:
                lb.setText(ctx.getString(StringIds.exif_gps_altitude_ref));
                break;
            case 3:
                lb.setText(ctx.getString(StringIds.exif_gps_longitude_ref));
                break;
            case 1:
                lb.setText(ctx.getString(StringIds.exif_gps_latitude_ref));
                break;
            case 0:
                lb.setText(ctx.getString(StringIds.exif_gps_version_id));
                break;
            case 37377:
                lb.setText(ctx.getString(StringIds.exif_shutter_speed_value));
                break;
            // 37377+1 is a constant expression equal to 37378, which Java accepts as a case label;
            // it must not equal any other label in this switch or the code would not compile.
            case 37377+1:
                lb.setText(ctx.getString(StringIds.exif_aperture_value));
                break;
            case 36864:
                lb.setText(ctx.getString(StringIds.exif_version));
                break;
            case 36867:
                lb.setText(ctx.getString(StringIds.exif_date_time_original));
                break;
            case 36868:
                lb.setText(ctx.getString(StringIds.exif_date_time_digitized));
                break;
            case 37383:
                lb.setText(ctx.getString(StringIds.exif_metering_mode));
                break;
            case 37384:
                lb.setText(ctx.getString(StringIds.exif_light_source));
                break;
            case 37385:
                lb.setText(ctx.getString(StringIds.exif_flash));
                break;
            case 37386:
                lb.setText(ctx.getString(StringIds.exif_focal_length));
                break;
            case 37500:
                lb.setText(ctx.getString(StringIds.exif_maker_note));
                break;
            case 37510:
                lb.setText(ctx.getString(StringIds.exif_user_comment));
                break;
            case 37520:
                lb.setText(ctx.getString(StringIds.exif_sub_sec_time));
                break;
            case 37521:
                lb.setText(ctx.getString(StringIds.exif_sub_sec_time_original));
                break;
            case 37522:
                lb.setText(ctx.getString(StringIds.exif_sub_sec_time_digitized));
                break;
            case 40960:
                lb.setText(ctx.getString(StringIds.exif_flashpix_version));
                break;
            case 40961:
                lb.setText(ctx.getString(StringIds.exif_color_space));
                break;
            case 40962:
                lb.setText(ctx.getString(StringIds.exif_pixel_x_dimension));
                break;
            case 40963:
                lb.setText(ctx.getString(StringIds.exif_pixel_y_dimension));
                break;
            case 40964:
                lb.setText(ctx.getString(StringIds.exif_related_sound_file));
                break;
            case 40965:
                lb.setText(ctx.getString(StringIds.exif_interoperability_ifd_pointer));
                break;
            case 41483:
                lb.setText(ctx.getString(StringIds.exif_flash_energy));
                break;
            case 41486:
                lb.setText(ctx.getString(StringIds.exif_focal_plane_x_resolution));
                break;
            case 41487:
                lb.setText(ctx.getString(StringIds.exif_focal_plane_y_resolution));
                break;
            case 41488:
                lb.setText(ctx.getString(StringIds.exif_focal_plane_resolution_unit));
                break;
            case 41493:
                lb.setText(ctx.getString(StringIds.exif_exposure_index));
                break;
            case 41495:
                lb.setText(ctx.getString(StringIds.exif_sensing_method));
                break;
        }

        // Never null here, because lb received a new LabelItem before any branch ran, and later
        // stages only ever replace it with another new item.
        return lb;
    }
}
