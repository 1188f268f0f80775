/*
 * Shows a fixed fifteen-slot exercise routine as a checklist screen in portrait mode and
 * celebrates when every slot is ticked. onCreate fills static name, description, gif and video
 * fields for each slot from resources and the Gifs and Videos holders. It picks the work and rest
 * values from three level flags in the "Workout" preferences, binds everything to the layout and
 * wires each row to open DetailActCls. Each of the fifteen check boxes calls validar on change,
 * and once all are checked validar builds a DialogFinal, whose constructor sets the konfettiView
 * and drawableShape fields that rain then reads. doItAgain clears the boxes so the checklist can
 * be run again, and back or close returns to M6HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03;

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
import android.view.Window;
import android.view.WindowManager;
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

/**
 * The static fields below are written in onCreate and read later by the row listeners and by both
 * dialog classes.
 */
public class M6_3ActivityReps  extends AppCompatActivity {

    /**
     * Handle on the private "Workout" preferences; read only in onCreate, for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * Per-slot data for slot NN: display name, description text, gif reference and video
     * reference. Being static, they are rewritten on each onCreate, and the row click listeners
     * read them at click time instead of capturing copies.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Work and rest values shown as text, chosen from the level flags in onCreate. If no flag is
     * true, both keep their previous static value, which is null before any assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids for the header image, routine title and description; the two string ids are
     * reused by DialogInfo and DialogFinal.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * One completion marker per slot, bound in iniciarComponentes; validar needs all fifteen
     * checked.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;
    /**
     * Set inside the DialogFinal constructor to that dialog's confetti view; rain starts its party
     * here, so it stays null until a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo drawable used as an extra confetti shape; assigned in DialogFinal before either
     * confetti party is built.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the screen in a fixed order: layout, check boxes, header, level timing, slot data,
     * and then the views that display that data. The slot fields must be filled before the text
     * and gif calls below read them, and the layout must be set before any findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_30;

        // Needs the layout from setContentView; binds the check boxes and attaches their validar
        // listeners before any row data is shown.
        iniciarComponentes();

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Three independent flags are read; each defaults to false when its key is absent.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // These single-element arrays only hold the value read here; nothing else in the method
        // writes them.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        // Checked in order, so level1 wins when more than one flag is true: level1 and level3 both
        // true gives 20 and 70. Level2 alone gives 25 and 60, level3 alone gives 30 and 50.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "70";
        }
        else if (level2[0]) {
            timeSerie = "25";
            timePause = "60";
        }
        else if (level3[0]) {
            timeSerie = "30";
            timePause = "50";
        }

        // Slots follow a repeating cycle of four exercises, z89, z91, z34 and z03. Slots 1-4, 5-8
        // and 9-12 each hold the full cycle, and slots 13-15 hold only its first three, so z03
        // appears three times and each other exercise four times.
        ejercicio01 = getResources().getString(R.string.z89);   desc01 = getResources().getString(R.string.Desc_z89);    gif01 = Gifs.z89;    video01 = Videos.z89;
        ejercicio02 = getResources().getString(R.string.z91);   desc02 = getResources().getString(R.string.Desc_z91);    gif02 = Gifs.z91;    video02 = Videos.z91;
        ejercicio03 = getResources().getString(R.string.z34);   desc03 = getResources().getString(R.string.Desc_z34);    gif03 = Gifs.z34;    video03 = Videos.z34;
        ejercicio04 = getResources().getString(R.string.z03);   desc04 = getResources().getString(R.string.Desc_z03);    gif04 = Gifs.z03;    video04 = Videos.z03;

        // Second round of the same four exercises, in the same order.
        ejercicio05 = getResources().getString(R.string.z89);   desc05 = getResources().getString(R.string.Desc_z89);    gif05 = Gifs.z89;    video05 = Videos.z89;
        ejercicio06 = getResources().getString(R.string.z91);   desc06 = getResources().getString(R.string.Desc_z91);    gif06 = Gifs.z91;    video06 = Videos.z91;
        ejercicio07 = getResources().getString(R.string.z34);   desc07 = getResources().getString(R.string.Desc_z34);    gif07 = Gifs.z34;    video07 = Videos.z34;
        ejercicio08 = getResources().getString(R.string.z03);   desc08 = getResources().getString(R.string.Desc_z03);    gif08 = Gifs.z03;    video08 = Videos.z03;

        // Third round; slots 9 to 12 mirror slots 1 to 4 exactly.
        ejercicio09 = getResources().getString(R.string.z89);   desc09 = getResources().getString(R.string.Desc_z89);    gif09 = Gifs.z89;    video09 = Videos.z89;
        ejercicio10 = getResources().getString(R.string.z91);   desc10 = getResources().getString(R.string.Desc_z91);    gif10 = Gifs.z91;    video10 = Videos.z91;
        ejercicio11 = getResources().getString(R.string.z34);   desc11 = getResources().getString(R.string.Desc_z34);    gif11 = Gifs.z34;    video11 = Videos.z34;
        ejercicio12 = getResources().getString(R.string.z03);   desc12 = getResources().getString(R.string.Desc_z03);    gif12 = Gifs.z03;    video12 = Videos.z03;

        // Last, partial round: the cycle stops after z34 because there are only fifteen slots.
        ejercicio13 = getResources().getString(R.string.z89);   desc13 = getResources().getString(R.string.Desc_z89);    gif13 = Gifs.z89;    video13 = Videos.z89;
        ejercicio14 = getResources().getString(R.string.z91);   desc14 = getResources().getString(R.string.Desc_z91);    gif14 = Gifs.z91;    video14 = Videos.z91;
        ejercicio15 = getResources().getString(R.string.z34);   desc15 = getResources().getString(R.string.Desc_z34);    gif15 = Gifs.z34;    video15 = Videos.z34;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each slot's gif reference asynchronously into its view, with the request
        // tied to this activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        // Slots 13 to 15 show the z89, z91 and z34 gifs once more.
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);

        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Each row layout is the tap target that opens the detail screen for its slot.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Passes the slot's name, description, gif and video as the "titulo", "desc", "gif" and
        // "video" extras. DetailActCls opens on top, and this activity is not finished, so it
        // stays underneath.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio01);
                startIntent.putExtra("desc", desc01);
                startIntent.putExtra("gif", gif01);
                startIntent.putExtra("video", video01);
                startActivity(startIntent);
            }
        });

        // Same pattern as slot 1, reading the slot 2 fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio02);
                startIntent.putExtra("desc", desc02);
                startIntent.putExtra("gif", gif02);
                startIntent.putExtra("video", video02);
                startActivity(startIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio03);
                startIntent.putExtra("desc", desc03);
                startIntent.putExtra("gif", gif03);
                startIntent.putExtra("video", video03);
                startActivity(startIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio04);
                startIntent.putExtra("desc", desc04);
                startIntent.putExtra("gif", gif04);
                startIntent.putExtra("video", video04);
                startActivity(startIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio05);
                startIntent.putExtra("desc", desc05);
                startIntent.putExtra("gif", gif05);
                startIntent.putExtra("video", video05);
                startActivity(startIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio06);
                startIntent.putExtra("desc", desc06);
                startIntent.putExtra("gif", gif06);
                startIntent.putExtra("video", video06);
                startActivity(startIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio07);
                startIntent.putExtra("desc", desc07);
                startIntent.putExtra("gif", gif07);
                startIntent.putExtra("video", video07);
                startActivity(startIntent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio08);
                startIntent.putExtra("desc", desc08);
                startIntent.putExtra("gif", gif08);
                startIntent.putExtra("video", video08);
                startActivity(startIntent);
            }
        });

        // Slot 9 begins the third round, so its detail screen shows the same data as slots 1, 5
        // and 13.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio09);
                startIntent.putExtra("desc", desc09);
                startIntent.putExtra("gif", gif09);
                startIntent.putExtra("video", video09);
                startActivity(startIntent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio10);
                startIntent.putExtra("desc", desc10);
                startIntent.putExtra("gif", gif10);
                startIntent.putExtra("video", video10);
                startActivity(startIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio11);
                startIntent.putExtra("desc", desc11);
                startIntent.putExtra("gif", gif11);
                startIntent.putExtra("video", video11);
                startActivity(startIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio12);
                startIntent.putExtra("desc", desc12);
                startIntent.putExtra("gif", gif12);
                startIntent.putExtra("video", video12);
                startActivity(startIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio13);
                startIntent.putExtra("desc", desc13);
                startIntent.putExtra("gif", gif13);
                startIntent.putExtra("video", video13);
                startActivity(startIntent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio14);
                startIntent.putExtra("desc", desc14);
                startIntent.putExtra("gif", gif14);
                startIntent.putExtra("video", video14);
                startActivity(startIntent);
            }
        });

        // Slot 15 carries the z34 data, so its detail screen matches slots 3, 7 and 11.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(M6_3ActivityReps.this, DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio15);
                startIntent.putExtra("desc", desc15);
                startIntent.putExtra("gif", gif15);
                startIntent.putExtra("video", video15);
                startActivity(startIntent);
            }
        });

        // Close goes through onBackPressed so it behaves exactly like the system back key.
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogMenu is created on each tap and the reference is dropped at once.
                DialogMenu dialogMenu = new DialogMenu(M6_3ActivityReps.this);
            }
        });

        ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogInfo constructor shows the dialog itself, so nothing more is needed
                // after new.
                DialogInfo dialogInfo = new DialogInfo(M6_3ActivityReps.this);
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override that method, so
        // only the inherited handling runs.
        onNewIntent(getIntent());
    }
    /**
     * All work happens in the constructor, which builds, fills and shows a bottom-anchored info
     * dialog with the routine title, description, work value and rest value.
     */
    public class DialogInfo {

        DialogInfo(final Context context){

            // Kept as a local so the OK listener can capture it and dismiss it.
            final Dialog dialog = new Dialog(context);

            // Inflar layout
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes it, besides the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width with height taken from the content; with BOTTOM gravity the dialog
            // sits at the foot of the screen and uses DialogAnimation for its transitions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

                ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
                ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
                ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
                ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            // Text Settings
                ((TextView)dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
                ((TextView)dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);

            // Coach Info
                ((ImageView)dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // Dismiss Button
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // Only dismisses; no activity state changes.
            buttonOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after content and listeners are in place.
            dialog.show();
        }
    }

    /**
     * Binds the fifteen check boxes by id and gives each a listener that calls validar on any
     * change, checking or unchecking, and validar then re-tests all fifteen. It must run after
     * setContentView; otherwise findViewById returns null and the setListener calls fail.
     */
    private void iniciarComponentes() {
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // isChecked is ignored because validar reads every box directly.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        // Slot 5 listener, identical in effect to the others: any toggle triggers the full check.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        // Last box; its listener completes the set, so checking it last with the other fourteen
        // already checked opens the final dialog.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens the completion dialog only when all fifteen boxes are checked; the && chain stops at
     * the first unchecked box, so fourteen of fifteen does nothing. It runs on every change, so
     * unchecking and re-checking any box after completion opens another DialogFinal.
     */
    public void validar() {
        if(
                checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                        checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                        checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                        checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()
        ){
            // The constructor shows the dialog; the local reference is not used afterwards.
            DialogFinal dialogFinal = new DialogFinal(M6_3ActivityReps.this);
        }
    }

    /**
     * Clears every slot so the routine can be repeated from the start. While the boxes are cleared
     * one by one, any validar call finds at least one unchecked box, so no new dialog opens. Times
     * and slot data are left as they are.
     */
    public void doItAgain() {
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
     * Builds and shows the completion dialog with the routine title, a breathing trophy, and exit,
     * cool-down, repeat and share buttons over a confetti view. It also writes the activity's
     * konfettiView and drawableShape fields, which rain relies on, so those fields point at the
     * views of the most recent dialog.
     */
    public class DialogFinal {

        DialogFinal(final Context context) {

            // Local dialog captured by the exit and repeat listeners.
            final Dialog dialog = new Dialog(context);

            // Inflar layout personalizado
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Same window setup as DialogInfo: transparent, full width, anchored to the bottom
            // with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

                ((TextView)dialog.findViewById(R.id.tTittle)).setText(textTitulo);
                ((TextView)dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // Animation on Image
                ((ImageView)dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Dismiss Button
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSalir);
            // Exit only closes the dialog; the boxes stay checked, so the screen remains in its
            // completed state.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();}});

            // Lanzar Cooldown
            ((Button)dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog
                    // or finishing this activity.
                    Intent i = new Intent(context, CoolDownAct.class);
                    context.startActivity(i);
                }
            });

            // Repetir rutina
            ((Button)dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the checklist, then closes the dialog, leaving the user on this
                    // screen ready to start again.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            
            // Compartir
            ((ImageButton)dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app's url_App string as plain text through a system chooser
                    // titled "Share with", listing apps that accept ACTION_SEND.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // Animation Rain
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The true argument is Konfetti's tint flag, so the logo takes on the party colours
            // like the other pieces.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the activity field before rain runs, because rain starts its party on this
            // view; calling rain before this assignment would meet a null view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 pieces per second for 5 seconds, which gives 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 degree spread sends pieces upward in a fan at speeds from 1 to
            // 5, each living 2000 ms. Pieces are emitted anywhere along the top edge, from x 0.0
            // to 1.0 at y 0.0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts another copy of the same party, so repeated taps add overlapping
            // bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Starts the automatic shower right away, before the dialog is shown.
            rain();

            dialog.show();
        }
    }

    /**
     * Finishes this screen and starts M6HomeActivity as a new activity instead of returning to
     * whatever opened this one; both the back key and the close button end here.
     */
    @Override
    public void onBackPressed() {
        M6_3ActivityReps.this.finish();
        startActivity(new Intent(M6_3ActivityReps.this, M6HomeActivity.class));
    }

    /**
     * Automatic shower on the view held in konfettiView: 100 pieces per second for 5 seconds, 500
     * pieces in all, emitted across the full top edge from relative x 0.0 to 1.0. It mixes
     * squares, circles and the logo shape in four colours at speeds from 0 to 15. konfettiView and
     * drawableShape must already be set, and only the DialogFinal constructor sets them.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
