/*
 * Shows Tabata routine 09 as a checklist of eight exercise rows (slots 01 to 07 and 15). Every
 * slot gets the same z33 name, description, gif and video, and every row shows a 20-second work
 * time. onCreate writes the routine's data into public static fields, binds them to the views, and
 * makes each row open DetailActCls with that slot's values. Any check box change calls validar,
 * which opens DialogFinal once all eight are checked; that dialog's "do it again" button calls
 * doItAgain to clear them. The inner dialogs read title, description and times from the static
 * fields, so onCreate must have run before either dialog opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09;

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

public class Tabata09ActReps extends AppCompatActivity {

    /**
     * Per-slot exercise names. Only slots 01 to 07 and 15 are assigned in onCreate; the rest stay
     * null. Being static, the values outlive this activity instance and are overwritten by each
     * onCreate.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,  ejercicio09,  ejercicio10,  ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String  desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Work and rest seconds kept as display strings. They go straight into TextView.setText, so
     * they must already be formatted for display.
     */
    public static String timeSerie, timePause;

    /**
     * Only these eight boxes exist. validar requires every one of them, so adding or removing an
     * exercise row means updating the field list, the lookups, the listeners, validar and
     * doItAgain together.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,checkBox06, checkBox07, checkBox15;


    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,video11, video12, video13, video14, video15;

    /**
     * Resource ids, not strings. They are static so DialogFinal and DialogInfo can read textTitulo
     * and textDesc through the class name.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not recreate the activity and
        // reset the check boxes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // These header values are assigned before any dialog can open, and both dialogs depend on
        // them.
        imagenFondo = R.drawable.tabata_09;
        textTitulo = R.string.tabata_09;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView titulo= findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // timeSerie fills every row's reps label and the info dialog; timePause appears only in
        // the info dialog.
        timeSerie = "20";
        timePause = "10";

        // Each slot needs four values: name, description, gif and video. DetailActCls receives all
        // four, so when you change a slot's exercise, change all four lines together.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;

        ejercicio04 = getResources().getString(R.string.z33);
        desc04 = getResources().getString(R.string.Desc_z33);
        gif04 = Gifs.z33;
        video04 = Videos.z33;

        ejercicio05 = getResources().getString(R.string.z33);
        desc05 = getResources().getString(R.string.Desc_z33);
        gif05 = Gifs.z33;
        video05 = Videos.z33;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;

        ejercicio07 = getResources().getString(R.string.z33);
        desc07 = getResources().getString(R.string.Desc_z33);
        gif07 = Gifs.z33;
        video07 = Videos.z33;


        // Slot 15 is the last row on screen. Slots 08 to 14 have no data or views in this class.
        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;


        // Each row's text view gets the name stored in its slot field just above.
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(ejercicio01);

        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);

        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);

        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);

        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);

        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);

        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);


        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        //Gifs
        GifImageView gif01Ico = findViewById(R.id.gif01);
        // Glide loads the gif reference into the view. Using this activity ties the request to the
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gif01Ico);

        GifImageView gif02Ico = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02Ico);

        GifImageView gif03Ico = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03Ico);

        GifImageView gif04Ico = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04Ico);

        GifImageView gif05Ico = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05Ico);

        GifImageView gif06Ico = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06Ico);

        GifImageView gif07Ico = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07Ico);


        GifImageView gif15Ico = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15Ico);

        // The reps labels show the work time string, "20", not a repetition count.
        TextView time01 = findViewById(R.id.reps01);
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.reps02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.reps03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.reps04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.reps05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.reps06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.reps07);
        time07.setText(timeSerie);


        TextView time15 = findViewById(R.id.reps15);
        time15.setText(timeSerie);

        // Each whole row layout is the tap target that opens that exercise's detail screen.
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);

        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // The listener reads the static fields when the row is tapped, not when the listener is
        // set. It sends whatever they hold at that moment, under the extra keys titulo, desc, gif
        // and video.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        linearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);

            }
        });
        linearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        linearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);

            }
        });
        linearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);

            }
        });

        linearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);

            }
        });

        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });

        // Routes through onBackPressed, so closing lands on TabataActivity instead of simply
        // finishing.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DialogMenu(Tabata09ActReps.this);
            }

        });
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so no reference
                // is kept.
                new Tabata09ActReps.DialogInfo(Tabata09ActReps.this);
            }

        });

        onNewIntent(getIntent());

        // validar and doItAgain use these fields directly. They must be assigned before any change
        // callback can fire, which holds because the listeners are attached after the lookups.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02=findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04=findViewById(R.id.circle_check_box4);
        checkBox05=findViewById(R.id.circle_check_box5);
        checkBox06=findViewById(R.id.circle_check_box6);
        checkBox07=findViewById(R.id.circle_check_box7);

        checkBox15=findViewById(R.id.circle_check_box15);

        // Each listener ignores isChecked and calls validar, which reads all eight boxes itself.
        // Checking and unchecking both trigger a full check.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                validar();
            }
        });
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                validar();
            }
        });

    }

    /**
     * Reads all eight boxes and opens DialogFinal only when every one is checked. For example,
     * seven checked with box15 unchecked opens nothing. If one box is later unchecked and checked
     * again, the condition holds again and a new dialog opens. The non-short-circuit & unboxes and
     * evaluates every Boolean.
     */
    public void  validar(){

        Boolean box01= checkBox01.isChecked();
        Boolean box02= checkBox02.isChecked();
        Boolean box03= checkBox03.isChecked();
        Boolean box04= checkBox04.isChecked();
        Boolean box05= checkBox05.isChecked();
        Boolean box06= checkBox06.isChecked();
        Boolean box07= checkBox07.isChecked();

        Boolean box15= checkBox15.isChecked();


        if(box01 & box02 & box03 & box04 & box05 & box06 & box07 & box15){

            new Tabata09ActReps.DialogFinal(Tabata09ActReps.this);

        }

    }

    /**
     * Clears every box so the routine can be repeated. box01 is cleared first, so any validar run
     * caused by these calls sees at least one unchecked box and cannot open another DialogFinal.
     */
    public void doItAgain (){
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
     * Finishes this screen and explicitly starts TabataActivity. Back therefore always leads to
     * the Tabata list, whatever screen launched this one.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        Intent intent = new Intent(this, TabataActivity.class);
        startActivity(intent);
    }

    /**
     * DialogFinal assigns these, and rain reads them. rain must run only after DialogFinal sets
     * konfettiView; called earlier, it would dereference null.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * A non-static inner class, so its listeners can call doItAgain and rain on the enclosing
     * activity. It builds and shows its dialog in the constructor.
     */
    public class DialogFinal {

        DialogFinal(final Context context){

            // A titleless dialog with a transparent background, full width and content height,
            // pinned to the bottom with the shared slide animation. The info dialog uses the same
            // setup.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.tTittle);
            // Tabata09ActReps.textTitulo is an int resource id, so setText(int) looks up the
            // string rather than showing a number.
            textTitulo.setText(Tabata09ActReps.textTitulo);

            TextView textDesc = dialog.findViewById(R.id.tDesc);
            textDesc.setText(Tabata09ActReps.textDesc);

            ImageView startTrofeo = dialog.findViewById(R.id.trofeo);
            startTrofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));


            Button buttonCerrar = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the cool-down screen through the dialog's context without dismissing
                    // the dialog, so the dialog is still showing when the user returns.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonDoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxes are cleared before dismissing, so the checklist is empty when the
                    // dialog closes.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton buttonShare =  (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Shares the app's url string as plain text through a system chooser.
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The app logo becomes an extra confetti shape. rain also uses this field.
            drawableShape = new Shape.DrawableShape(drawable, true);

            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 pieces per second for 5 seconds, about 250 per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

            // Position (0.0, 0.0, 1.0, 0.0) is relative: x ranges across the full width at y = 0,
            // so pieces start anywhere along the top edge.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

             // Each tap on the confetti view starts this party again. The automatic burst comes
             // from rain.
             konfettiView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     konfettiView.start(party);
                 }
             });
            // Called after konfettiView is assigned and before show, so the rain plays as the
            // dialog appears.
            rain();

            dialog.show();

        }
    }
    /**
     * Emits 100 pieces per second for 5 seconds, about 500 pieces. The spread of 360 sends them in
     * every direction from points along the whole top edge, mixing squares, circles and the logo
     * shape in four colors.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Summarises the routine in a bottom dialog: title, description, work seconds and rest
     * seconds. Like DialogFinal, it shows itself from its constructor.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutT = dialog.findViewById(R.id.textRutina);
            rutT.setText(Tabata09ActReps.textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Tabata09ActReps.textDesc);

            TextView ejerT = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are Strings, so setText shows them as-is, "20" and "10"
            // after onCreate.
            ejerT.setText(Tabata09ActReps.timeSerie);


                TextView descT = dialog.findViewById(R.id.textTimeRest);
                descT.setText(Tabata09ActReps.timePause);


            TextView textCoach = dialog.findViewById(R.id.tittle_time_reps);
            // Sets the reps-mode heading and coach image in the shared info layout.
            textCoach.setText(R.string.hint_reps);

            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonCerrar = (Button) dialog.findViewById(R.id.buttonOk);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
