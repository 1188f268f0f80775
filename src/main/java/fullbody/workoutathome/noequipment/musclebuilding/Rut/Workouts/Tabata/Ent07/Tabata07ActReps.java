/*
 * Shows tabata workout 07 as a checklist of eight exercise rows, each with a name, an animated gif
 * and a fixed work time. Tapping a row opens that exercise's detail screen, and ticking its circle
 * box marks it done. onCreate writes the routine's title, description, timings and per-exercise
 * strings into public static fields and then wires the views from them. The inner DialogInfo and
 * DialogFinal read those same statics back. Each check box change runs validar, which opens
 * DialogFinal with confetti once all eight are ticked, and its again button calls doItAgain to
 * clear them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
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

public class Tabata07ActReps extends AppCompatActivity {
    /**
     * DialogFinal assigns these two fields and rain reads them, so both stay null until a final
     * dialog has been built, and rain depends on that having happened first.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * Static, so each value outlives this instance and is shared by every reader of the class;
     * onCreate rewrites them on each launch before any dialog reads them.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc, textCoach;
    /**
     * Held as text rather than numbers because they go straight into TextView.setText, so "20" is
     * displayed exactly as stored.
     */
    public static String timeSerie, timePause;
    /**
     * Each numbered slot holds four parallel strings: the display name, the description, the gif
     * source handed to Glide, and the video value forwarded to the detail screen. The slot number
     * pairs with the same number in the text, gif, reps and layout view ids.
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
     * Eight boxes, one for each row that onCreate fills; validar needs every one of them checked.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);
        // These are resource ids, not strings; the dialogs later pass them to setText(int), which
        // resolves the text.
        imagenFondo = R.drawable.tabata_07;
        textTitulo = R.string.tabata_07;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        // Work 20 seconds, rest 10 seconds, the usual tabata interval; both are shown to the user
        // but not timed on this screen.
        timeSerie =  "20";
        timePause = "10";

        // All eight slots load the same z15 name, description, gif and video, so every row looks
        // identical. Change a slot here to vary it: the row text, gif and click extras all read
        // these fields.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 = Videos.z15;

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z15);
        desc06 = getResources().getString(R.string.Desc_z15);
        gif06 = Gifs.z15;
        video06 = Videos.z15;

        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z15);
        desc15 = getResources().getString(R.string.Desc_z15);
        gif15 = Gifs.z15;
        video15 = Videos.z15;


        TextView text01 = findViewById(R.id.text01);
        text01.setText( ejercicio01 );
        TextView text02 = findViewById(R.id.text02);
        text02.setText( ejercicio02 );
        TextView text03 = findViewById(R.id.text03);
        text03.setText( ejercicio03 );
        TextView text04 = findViewById(R.id.text04);
        text04.setText( ejercicio04 );
        TextView text05 = findViewById(R.id.text05);
        text05.setText( ejercicio05 );
        TextView text06 = findViewById(R.id.text06);
        text06.setText( ejercicio06 );
        TextView text07 = findViewById(R.id.text07);
        text07.setText( ejercicio07 );
        TextView text15 = findViewById(R.id.text15);
        text15.setText( ejercicio15 );


        // Glide loads the gif without blocking and ties the request to this activity's lifecycle,
        // so it stops if the screen is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Every row shows timeSerie, so each label reads "20"; despite the reps ids, the value is
        // seconds of work.
        TextView reps01 = findViewById(R.id.reps01);
        reps01.setText( timeSerie );
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText( timeSerie );
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText( timeSerie );
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText( timeSerie );
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText( timeSerie );
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText( timeSerie );
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText( timeSerie );
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText( timeSerie );


        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // The listener reads the static fields at click time, not when it is registered. The extra
        // keys titulo, desc, gif and video are what the detail screen receives.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio01);
                intentEj01.putExtra("desc", desc01);
                intentEj01.putExtra("gif", gif01);
                intentEj01.putExtra("video", video01);
                startActivity(intentEj01);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio02);
                intentEj01.putExtra("desc", desc02);
                intentEj01.putExtra("gif", gif02);
                intentEj01.putExtra("video", video02);
                startActivity(intentEj01);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio03);
                intentEj01.putExtra("desc", desc03);
                intentEj01.putExtra("gif", gif03);
                intentEj01.putExtra("video", video03);
                startActivity(intentEj01);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio04);
                intentEj01.putExtra("desc", desc04);
                intentEj01.putExtra("gif", gif04);
                intentEj01.putExtra("video", video04);
                startActivity(intentEj01);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio05);
                intentEj01.putExtra("desc", desc05);
                intentEj01.putExtra("gif", gif05);
                intentEj01.putExtra("video", video05);
                startActivity(intentEj01);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio06);
                intentEj01.putExtra("desc", desc06);
                intentEj01.putExtra("gif", gif06);
                intentEj01.putExtra("video", video06);
                startActivity(intentEj01);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio07);
                intentEj01.putExtra("desc", desc07);
                intentEj01.putExtra("gif", gif07);
                intentEj01.putExtra("video", video07);
                startActivity(intentEj01);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEj01 = new Intent(Tabata07ActReps.this, DetailActCls.class);
                intentEj01.putExtra("titulo", ejercicio15);
                intentEj01.putExtra("desc", desc15);
                intentEj01.putExtra("gif", gif15);
                intentEj01.putExtra("video", video15);
                startActivity(intentEj01);
            }
        });

        // Close goes through onBackPressed, so it also returns to TabataActivity rather than only
        // finishing.
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is created only for its side effect; the instance is not kept.
                new DialogMenu(Tabata07ActReps.this);
            }
        });

// Info Dialog
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows the info sheet inside its constructor, so no
                // reference is kept.
                new DialogInfo(Tabata07ActReps.this);
            }
        });


        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        Intent mainIntent = getIntent();
        onNewIntent(mainIntent);



        // validar dereferences all eight boxes. The listeners below are registered only after
        // every box is assigned, so a change callback never meets a null box.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every change, whether a check or an uncheck, runs validar; an uncheck never opens the
        // dialog because the all-checked test then fails.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }

    /**
     * Opens the final dialog only when all eight boxes are checked. For example, with seven
     * ticked, ticking the eighth opens it. Nothing records that it was already shown, so unticking
     * and reticking any box afterwards opens another one.
     */
    public  void validar(){
        if(  checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox15.isChecked()
        ) {
            new  Tabata07ActReps.DialogFinal( this);
        }
    }


    /**
     * Clears all eight boxes so the routine can be repeated. If these changes fire the listeners,
     * validar sees unchecked boxes and shows nothing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);

    }

    /**
     * Finishes this screen and starts TabataActivity as a new activity instead of returning to
     * whatever was underneath. The system back action and the close icon both land here.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }


    /**
     * Inner rather than static so it can call doItAgain and assign the outer konfettiView and
     * drawableShape. All setup and the show call happen in the constructor.
     */
    public class  DialogFinal {
        DialogFinal(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background replaces the default dialog frame, so only the
            // layout's own background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Full width, content height, anchored to the bottom and animated with
            // DialogAnimation, giving a bottom-sheet look.
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTitulo = dialog.findViewById(R.id.tTittle);
            // textTitulo and textDesc are resource ids, so this is the setText(int) overload that
            // looks up the string.
            tTitulo.setText(  textTitulo  );
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(  textDesc  );



            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy image as soon as the dialog is built.
            Animation contract = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(contract);

            Button buttonOk = dialog.findViewById(R.id.buttonSalir);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes only the dialog; the boxes stay checked, so the next toggle that
                    // completes the set opens it again.
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen through the dialog's context without dismissing
                    // it, so the dialog is still open when the user comes back.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);

                }
            });

            Button buttonAgain = dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are reset first and the dialog is closed after.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            // share
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app link string as plain text through a system chooser titled
                    // "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String message = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // logo shape for the confetti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Must be assigned before rain() below, which puts drawableShape into its shape list;
            // DialogFinal's own burst also uses it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the outer field because rain starts its party on this.konfettiView.
            konfettiView = dialog.findViewById(R.id.konfettiView);


            // Five seconds at 50 per second emits about 250 pieces per burst.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // This burst launches at angle 270 with a 90-degree spread and a speed between 1 and
            // 5. Each piece lives 2000 ms, and the pieces are a mix of thin rectangles and the
            // logo. The emission point runs along the top edge, from relative x 0 to 1 at y 0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts another copy of the burst, so repeated taps
            // stack.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Rain starts on the view before dialog.show, so it is already running when the sheet
            // appears.
            rain();


            dialog.show();

        }
    }

    /// dialogInfo
    public class DialogInfo {

        /**
         * The same bottom-sheet setup as the final dialog, filled with the routine's title,
         * description and timings.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txt_title_rutina = dialog.findViewById(R.id.textRutina);
            txt_title_rutina.setText( textTitulo );
            TextView txt_desc_rutina = dialog.findViewById(R.id.textDesc);
            txt_desc_rutina.setText( textDesc  );
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are shown as the bare strings "20" and "10", with no unit
            // added in code.
            timeEx.setText( timeSerie );
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText( timePause );


            // The label and coach image are fixed to the reps variant regardless of the routine.
            TextView tRepsTime = dialog.findViewById(R.id.tittle_time_reps);
            tRepsTime.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);



            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

// konfetti

    public void rain() {
        // Five seconds at 100 per second emits about 500 pieces. A spread of 360 sends them in
        // every direction, at speeds from 0 to 15, from along the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape}))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Uses the field DialogFinal assigned; it is null if rain runs before any final dialog has
        // been built.
        this.konfettiView.start(party);
    }

}
