/*
 * Shows a fixed 15-slot repetition routine and tracks its completion. onCreate chooses the series
 * and pause values from level flags in the "Workout" preferences. It fills the static exercise
 * fields and binds them to the list rows. Tapping a row opens DetailActCls. Each checkbox change
 * calls validar, which opens DialogFinal once all 15 boxes are ticked. DialogFinal assigns
 * konfettiView and drawableShape before it calls rain(), which needs both. The static title,
 * description and time fields written in onCreate are the ones the two inner dialog classes read
 * later.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class M6_4ActivityReps extends AppCompatActivity {

    /**
     * Opened in onCreate on the private "Workout" file and read only there, for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * One name per list slot, 01 to 15. These are static, so they are shared by every instance of
     * this activity and keep their values after it is finished. onCreate overwrites them on each
     * creation. The row click listeners read them at click time, not when the listeners are
     * attached.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Per-slot description strings. Each row's click listener sends its description to
     * DialogActCls under the key "desc".
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Per-slot animation sources taken from Gifs. onCreate passes each one to Glide, and the row
     * listeners send it under the key "gif".
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Per-slot values taken from Videos. They are used only as the "video" extra when a row is
     * tapped.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Text shown as every slot's repetition count and in DialogInfo. onCreate sets it only when
     * one of the level flags is true. Otherwise it keeps its earlier static value, which is null
     * in a fresh process.
     */
    public static String timeSerie;
    /**
     * Shown only in DialogInfo's rest field. It is set alongside timeSerie and follows the same
     * rule about keeping its earlier value.
     */
    public static String timePause;
    /**
     * Drawable resource id for the header image. It is set in onCreate and read only there.
     */
    public static int imagenFondo;
    /**
     * String resource ids for the header title and description. Both are written in onCreate and
     * reused by DialogInfo and DialogFinal, so they must be set before either dialog is built.
     */
    public static int textTitulo;
    public static int textDesc;

    /**
     * One check circle per slot, looked up in onCreate. validar reads all 15 and doItAgain clears
     * all 15.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Both fields are set inside DialogFinal's constructor and then read by rain(). They start as
     * null, so rain() only works after a DialogFinal has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is inflated. The activity_clase_reps layout must
        // contain every id looked up below, or findViewById returns null and the following setter
        // throws.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids select this routine's header picture, title and summary. They are stored in
        // the static fields so that the dialogs can show the same title and summary.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_35;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textTitle = findViewById(R.id.titulo);
        textTitle.setText(textTitulo);

        TextView textDescripcion = findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        // Each flag defaults to false when its key is absent. The values are read once here and
        // are not watched for later changes.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // The checks run in order, so the first true flag wins. For example, with level1 false and
        // level2 true, each slot shows "30" and the pause is "80". If all three are false, neither
        // string is assigned.
        if (level1Set[0]) {
            timeSerie = "25";
            timePause = "90";
        } else if (level2Set[0]) {
            timeSerie = "30";
            timePause = "80";
        } else if (level3Set[0]) {
            timeSerie = "35";
            timePause = "70";
        }

        // The slots alternate between two exercises. Odd slots 01, 03 and so on up to 15 take
        // z105, and even slots 02 up to 14 take z34, giving 8 and 7 entries. Each line fills the
        // title, description, gif and video for one slot from the same key, so all four stay
        // consistent.
        ejercicio01 = getResources().getString(R.string.z105); desc01 = getResources().getString(R.string.Desc_z105); gif01  =  Gifs.z105; video01  = Videos.z105;
        ejercicio02 = getResources().getString(R.string.z34); desc02 = getResources().getString(R.string.Desc_z34); gif02  =  Gifs.z34; video02  = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z105); desc03 = getResources().getString(R.string.Desc_z105); gif03  =  Gifs.z105; video03  = Videos.z105;
        ejercicio04 = getResources().getString(R.string.z34); desc04 = getResources().getString(R.string.Desc_z34); gif04  =  Gifs.z34; video04  = Videos.z34;
        ejercicio05 = getResources().getString(R.string.z105); desc05 = getResources().getString(R.string.Desc_z105); gif05  =  Gifs.z105; video05  = Videos.z105;
        ejercicio06 = getResources().getString(R.string.z34); desc06 = getResources().getString(R.string.Desc_z34); gif06  =  Gifs.z34; video06  = Videos.z34;
        ejercicio07 = getResources().getString(R.string.z105); desc07 = getResources().getString(R.string.Desc_z105); gif07  =  Gifs.z105; video07  = Videos.z105;
        ejercicio08 = getResources().getString(R.string.z34); desc08 = getResources().getString(R.string.Desc_z34); gif08  =  Gifs.z34; video08  = Videos.z34;
        ejercicio09 = getResources().getString(R.string.z105); desc09 = getResources().getString(R.string.Desc_z105); gif09  =  Gifs.z105; video09  = Videos.z105;
        ejercicio10 = getResources().getString(R.string.z34); desc10 = getResources().getString(R.string.Desc_z34); gif10  =  Gifs.z34; video10  = Videos.z34;
        ejercicio11 = getResources().getString(R.string.z105); desc11 = getResources().getString(R.string.Desc_z105); gif11  =  Gifs.z105; video11  = Videos.z105;
        ejercicio12 = getResources().getString(R.string.z34); desc12 = getResources().getString(R.string.Desc_z34); gif12  =  Gifs.z34; video12  = Videos.z34;
        ejercicio13 = getResources().getString(R.string.z105); desc13 = getResources().getString(R.string.Desc_z105); gif13  =  Gifs.z105; video13  = Videos.z105;
        ejercicio14 = getResources().getString(R.string.z34); desc14 = getResources().getString(R.string.Desc_z34); gif14  =  Gifs.z34; video14  = Videos.z34;
        ejercicio15 = getResources().getString(R.string.z105); desc15 = getResources().getString(R.string.Desc_z105); gif15  =  Gifs.z105; video15  = Videos.z105;

        // Each row's text view shows the slot title that was just assigned. The ids text01 to
        // text15 map one-to-one to the slots.
        TextView exercise01 = findViewById(R.id.text01);
        exercise01.setText(ejercicio01);

        TextView exercise02 = findViewById(R.id.text02);
        exercise02.setText(ejercicio02);

        TextView exercise03 = findViewById(R.id.text03);
        exercise03.setText(ejercicio03);

        TextView exercise04 = findViewById(R.id.text04);
        exercise04.setText(ejercicio04);

        TextView exercise05 = findViewById(R.id.text05);
        exercise05.setText(ejercicio05);

        TextView exercise06 = findViewById(R.id.text06);
        exercise06.setText(ejercicio06);

        TextView exercise07 = findViewById(R.id.text07);
        exercise07.setText(ejercicio07);

        TextView exercise08 = findViewById(R.id.text08);
        exercise08.setText(ejercicio08);

        TextView exercise09 = findViewById(R.id.text09);
        exercise09.setText(ejercicio09);

        TextView exercise10 = findViewById(R.id.text10);
        exercise10.setText(ejercicio10);

        TextView exercise11 = findViewById(R.id.text11);
        exercise11.setText(ejercicio11);

        TextView exercise12 = findViewById(R.id.text12);
        exercise12.setText(ejercicio12);

        TextView exercise13 = findViewById(R.id.text13);
        exercise13.setText(ejercicio13);

        TextView exercise14 = findViewById(R.id.text14);
        exercise14.setText(ejercicio14);

        TextView exercise15 = findViewById(R.id.text15);
        exercise15.setText(ejercicio15);

        // Glide loads each slot's source string into its view. The loads are tied to this
        // activity's lifecycle through Glide.with(this).
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // All 15 repetition labels show the same timeSerie string. Routine length varies only
        // through the level chosen above.
        TextView timeReps01 = findViewById(R.id.reps01);
        timeReps01.setText(timeSerie);

        TextView timeReps02 = findViewById(R.id.reps02);
        timeReps02.setText(timeSerie);

        TextView timeReps03 = findViewById(R.id.reps03);
        timeReps03.setText(timeSerie);

        TextView timeReps04 = findViewById(R.id.reps04);
        timeReps04.setText(timeSerie);

        TextView timeReps05 = findViewById(R.id.reps05);
        timeReps05.setText(timeSerie);

        TextView timeReps06 = findViewById(R.id.reps06);
        timeReps06.setText(timeSerie);

        TextView timeReps07 = findViewById(R.id.reps07);
        timeReps07.setText(timeSerie);

        TextView timeReps08 = findViewById(R.id.reps08);
        timeReps08.setText(timeSerie);

        TextView timeReps09 = findViewById(R.id.reps09);
        timeReps09.setText(timeSerie);

        TextView timeReps10 = findViewById(R.id.reps10);
        timeReps10.setText(timeSerie);

        TextView timeReps11 = findViewById(R.id.reps11);
        timeReps11.setText(timeSerie);

        TextView timeReps12 = findViewById(R.id.reps12);
        timeReps12.setText(timeSerie);

        TextView timeReps13 = findViewById(R.id.reps13);
        timeReps13.setText(timeSerie);

        TextView timeReps14 = findViewById(R.id.reps14);
        timeReps14.setText(timeSerie);

        TextView timeReps15 = findViewById(R.id.reps15);
        timeReps15.setText(timeSerie);

        // Each row layout is the tap target for its whole slot, not only its text or image.
        LinearLayout layoutEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Sends the slot's four values under the keys "titulo", "desc", "gif" and "video", which
        // DetailActCls is expected to read. This activity stays on the back stack underneath it.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio01);
            intent.putExtra("desc", desc01);
            intent.putExtra("gif",  gif01);
            intent.putExtra("video", video01);
            startActivity(intent);
        }});
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif",  gif02);
            intent.putExtra("video", video02);
            startActivity(intent);
        }});
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif",  gif03);
            intent.putExtra("video", video03);
            startActivity(intent);
        }});
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif",  gif04);
            intent.putExtra("video", video04);
            startActivity(intent);
        }});
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif",  gif05);
            intent.putExtra("video", video05);
            startActivity(intent);
        }});
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif",  gif06);
            intent.putExtra("video", video06);
            startActivity(intent);
        }});
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif",  gif07);
            intent.putExtra("video", video07);
            startActivity(intent);
        }});
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif",  gif08);
            intent.putExtra("video", video08);
            startActivity(intent);
        }});
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif",  gif09);
            intent.putExtra("video", video09);
            startActivity(intent);
        }});
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif",  gif10);
            intent.putExtra("video", video10);
            startActivity(intent);
        }});
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif",  gif11);
            intent.putExtra("video", video11);
            startActivity(intent);
        }});
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif",  gif12);
            intent.putExtra("video", video12);
            startActivity(intent);
        }});
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif",  gif13);
            intent.putExtra("video", video13);
            startActivity(intent);
        }});
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif",  gif14);
            intent.putExtra("video", video14);
            startActivity(intent);
        }});
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            Intent intent = new Intent(M6_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif",  gif15);
            intent.putExtra("video", video15);
            startActivity(intent);
        }});

        // The close icon goes through onBackPressed, so it also finishes this screen and opens
        // M6HomeActivity instead of simply popping the stack.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }});

        // The view with id buttonMenu opens DialogMenu, and the one with id buttonInfo opens this
        // class's DialogInfo. The local variable names do not match those ids.
        ImageView buttonInfo = findViewById(R.id.buttonMenu);
        buttonInfo.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { new DialogMenu(M6_4ActivityReps.this); }});

        ImageView buttonTImer = findViewById(R.id.buttonInfo);
        buttonTImer.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {new DialogInfo(M6_4ActivityReps.this); }});

        // Hands the launching intent to onNewIntent. This class has no override of it, so the
        // inherited handling runs.
        onNewIntent(getIntent());

        // The check circles are looked up after the dialogs' buttons are wired. No listener can
        // fire before these assignments, because listeners are attached only below.
        checkBox01 = this.findViewById(R.id.circle_check_box1);
        checkBox02 = this.findViewById(R.id.circle_check_box2);
        checkBox03 = this.findViewById(R.id.circle_check_box3);
        checkBox04 = this.findViewById(R.id.circle_check_box4);
        checkBox05 = this.findViewById(R.id.circle_check_box5);
        checkBox06 = this.findViewById(R.id.circle_check_box6);
        checkBox07 = this.findViewById(R.id.circle_check_box7);
        checkBox08 = this.findViewById(R.id.circle_check_box8);
        checkBox09 = this.findViewById(R.id.circle_check_box9);
        checkBox10 = this.findViewById(R.id.circle_check_box10);
        checkBox11 = this.findViewById(R.id.circle_check_box11);
        checkBox12 = this.findViewById(R.id.circle_check_box12);
        checkBox13 = this.findViewById(R.id.circle_check_box13);
        checkBox14 = this.findViewById(R.id.circle_check_box14);
        checkBox15 = this.findViewById(R.id.circle_check_box15);

        // Every change, whether checking or unchecking, triggers the full check in validar.
        // Unticking and ticking the last box again therefore opens a new DialogFinal each time.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() { @Override public void onCheckedChanged(boolean isChecked) { validar(); }});
    }

    /**
     * Builds a new DialogFinal only when all 15 circles are checked. The chained && stops at the
     * first unchecked box, so any missing tick means nothing is shown.
     */
    public void validar(){
        if(checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked()
                && checkBox12.isChecked()
                && checkBox13.isChecked()
                && checkBox14.isChecked()
                && checkBox15.isChecked()
        ){
            new DialogFinal(M6_4ActivityReps.this);
        }
    }

    /**
     * Clears all 15 circles so the routine can be repeated. If setChecked notifies the listener,
     * validar runs for each change but finds at least one box unchecked, so no dialog appears.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * finish() removes this screen, and M6HomeActivity is started as a new activity instead of
     * relying on the back stack. The close icon shares this path.
     */
    @Override public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    /**
     * Inner, non-static class: the constructor alone builds and shows a bottom sheet style dialog
     * with the routine summary. Creating an instance is the only way to use it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            Dialog dialog;
            dialog = new Dialog(context);
            // The title bar must be removed before setContentView, because window features cannot
            // be requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and the dialog is
            // stretched to full width at content height. It slides in through DialogAnimation and
            // is anchored to the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Shows the routine title and summary from the static resource ids, plus timeSerie and
            // timePause. If no level flag was set, those two texts may be null and show as empty.
            textRutina.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timeExercise = dialog.findViewById(R.id.textTimeEx);
            timeExercise.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // The coach text, the hint label and the coach icon are overwritten here, so this
            // shared dialog layout shows the repetition variant.
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView imgcoach = dialog.findViewById(R.id.ImgCoach);
            imgcoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses. Because setCancelable is true, back or an outside tap also closes
            // the dialog.
            buttonOk.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialog.dismiss(); }});
            dialog.show();
        }
    }

    /**
     * Completion dialog opened by validar. Its constructor also writes konfettiView and
     * drawableShape on the outer activity, which rain() and the tap handler depend on.
     */
    public class DialogFinal {
        DialogFinal(Context context) {

            // final so that the button listeners below can capture and dismiss it.
            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Same window setup as DialogInfo: transparent background, full width, bottom gravity
            // and the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = dialog.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy image starts the breath animation at once. This is independent of the
            // confetti.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialog.dismiss(); }});

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            // Starts CoolDownAct on top without dismissing this dialog or finishing the routine
            // screen, so both are still there on return.
            buttonStretching.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { context.startActivity(new Intent(context, CoolDownAct.class)); }});

            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            // Resets the checkboxes first and then closes the dialog. The user stays on this
            // screen with an empty checklist.
            doItAgain.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { doItAgain(); dialog.dismiss(); }});

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shares the R.string.url_App text as plain text through the system chooser
                    // titled "Share with". Nothing from the workout itself is included.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // The logo becomes a particle shape stored on the activity field, so this tap burst
            // and rain() both emit it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the outer field, not a local variable, because rain() is an activity
            // method and reads it from there.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // Five seconds at 50 per second gives 250 particles per burst. They fly in a 90-degree
            // spread around angle 270 at speed 1 to 5, live 2000 ms, and spawn along the top edge
            // from left (0,0) to right (1,0) in relative units.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view replays the same prebuilt party. Several taps start
            // several overlapping bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Must follow the two field assignments above. rain() dereferences konfettiView, which
            // is null until a DialogFinal has set it.
            rain();

            dialog.show();
        }
    }

    /**
     * Starts a 5-second burst on the current konfettiView, at 100 per second for 500 particles.
     * Angle 90 with a 360-degree spread sends them in every direction at speed 0 to 15. They spawn
     * along the top edge as squares, circles or the logo shape, coloured from the four listed
     * ints.
     */
    public void rain(){
            // Four colour ints written as six hex digits. Each particle is given one of them.
            int color01 = 0xfce18a;
            int color02 = 0xff726d;
            int color03 = 0xf4306d;
            int color04 = 0xb48def;

            // Builds a new emitter on every call rather than reusing DialogFinal's party, so the
            // two effects keep separate rates and shapes.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
            konfettiView.start(
                    new PartyFactory(emitterConfig)
                            .angle(90)
                            .spread(360)
                            .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                            .colors(Arrays.asList(color01, color02, color03, color04))
                            .setSpeedBetween(0f, 15f)
                            .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                            .build()
            );
    }
}
