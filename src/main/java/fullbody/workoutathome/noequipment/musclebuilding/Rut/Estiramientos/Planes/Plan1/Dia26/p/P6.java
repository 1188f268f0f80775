/*
 * Runs the rest countdown that comes before the seventh exercise of this day, showing that
 * exercise's name and animation while a timer counts down from Dia26.timePause seconds.
 * onCreateView loads the exercise data from static fields of Dia26, wires the info, pause,
 * continue, left and right buttons, and starts a CountDownTimer that ticks every 100 ms. The
 * timers and buttons share isPaused, isCanceled and timeRemaining: a timer cancels itself on a
 * tick where either flag is set, and continue starts a new timer from timeRemaining. When a
 * countdown ends, or right is pressed, M6 replaces this fragment; left goes to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M6;

public class P6 extends Fragment {

    /**
     * Name, description, GIF and video of the exercise shown here; ejercicio0Name is the name
     * spoken when left is pressed.
     */
    String ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicioName, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also scales the progress value on every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause; a running timer cancels itself on its next tick
     * while this is true, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so the running timer stops before navigation; only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while both flags were false; continue
     * restarts the countdown from this value.
     */
    private long timeRemaining = 0;


    public P6() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View views = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise reached through the left button.
        ejercicio0Name = Dia26.ejercicio05;
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo = Dia26.video06;


        //-------------------- ITEMS DEFINITIONS-----------------

        TextView title = (TextView) views.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Find the GifImageView by its ID
        gifImageView = views.findViewById(R.id.gifImageView);
        // Load the GIF file using Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the sixth icon of the step row: SRC_IN keeps only the icon's shape and paints it
        // red, and the height is forced to 100 pixels.
        ImageView ejercicio = views.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final locals let the anonymous click listener below pass these values to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = views.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the GIF before switching activities
                gifImageView.stopAnimation();
                // Also halts the countdown while the detail activity is on top; the user resumes
                // it with continue.
                isPaused = true;

                // The detail activity gets the exercise under the extras "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        final TextView strPause = views.findViewById(R.id.textPausa);
        strPause.setText(R.string.preparate);

        //SETTINGS SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) views.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) views.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //---------------------- COUNTDOWN TIMER -------------------

        final long Tx = duration * 1000;

        //---------------------- PAUSE BUTTON ----------------

        ImageView imgPause = views.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it reads the flag on its next tick, within
                // about 100 ms, and cancels itself, leaving timeRemaining at its last value.
                isPaused = true;

                // "voz" defaults to true, so spoken prompts play unless the setting is turned off.
                if (sharedPref.getBoolean("voz", true) == true) {
                    final String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }

            }
        });


        //---------------------- LEFT BUTTON ----------------

        ImageView imgLeft = views.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops itself instead of firing onFinish
                // after the fragment is replaced.
                isCanceled = true;

                // announce the previous exercise
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks ejercicio0Name, taken from Dia26.ejercicio05 above.
                    final String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                // M5 replaces this fragment in content_main.
                loadFragment(new M5());
            }
        });

        //---------------------- RIGHT BUTTON ----------------

        ImageView imgRight = views.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // announce the next exercise
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks the name of the exercise shown here before moving on.
                    final String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M6());
            }
        });


        //---------------------- CONTINUAR BUTTON ----------------

        ImageView imgContinuar = views.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //run voice
                if (sharedPref.getBoolean("voz", true) == true) {
                    final String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // Resume the animation
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its first tick does not
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume the timer
                long timeRemaining1 = timeRemaining;
                // Restarts from the saved time, not from Tx: paused with 12400 ms left, it resumes
                // at 12400 and shows 12. Unlike the first timer, its onFinish plays no whistle and
                // speaks no name.
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as hundredths of the whole rest: with duration 30, l
                            // = 15000 gives 15000 / 300 = 50, falling toward 0 as time runs out.
                            int progress = (int) (l / (duration * 10));

                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = l;
                        }else {
                            // This timer ends for good; continue creates a new one instead of
                            // restarting it.
                            cancel(); // Cancel the timer when isPaused or isCanceled is true
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to M6 with no whistle or voice prompt.
                        loadFragment(new M6());

                    }
                }.start();
            }
        });



        //COUNTDOWN TIMER
        new CountDownTimer(Tx, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so l = 4950 shows 4.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = l;
                } else {
                    cancel(); // Cancel the timer when isPaused or isCanceled is true
                }
            }

            @Override
            public void onFinish() {

                //sound end exercise
                if (sharedPref.getBoolean("pito", true) == true) {
                    // The whistle plays only while the "pito" setting is on, which it is by
                    // default.
                    SoundPool.playWhistle(getContext());
                }

                // announce the next exercise
                if (sharedPref.getBoolean("voz", true) == true) {
                    final String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Empties the bar, since the last tick can leave a value above zero.
                progressBar.setProgress(0);

                // When the full rest runs out unpaused, M6 is loaded automatically.
                loadFragment(new M6());

            }
        }.start();


        return views;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but isPaused stays set, so a
        // stopped countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground; timeRemaining keeps the
        // last value for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this needs the fragment to still be attached; replace
        // drops whatever fragment is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
