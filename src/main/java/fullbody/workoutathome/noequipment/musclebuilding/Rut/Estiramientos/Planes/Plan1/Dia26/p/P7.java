/*
 * Runs the rest countdown that comes before the eighth exercise of this day, showing that
 * exercise's name and animation while a timer counts down from Dia26.timePause seconds.
 * onCreateView reads the exercise fields from Dia26, wires the info, pause, continue, left and
 * right buttons, and starts a CountDownTimer ticking every 100 ms. The flags isPaused and
 * isCanceled and the field timeRemaining link the buttons to the timers: a timer cancels itself on
 * a tick where either flag is set, and continue starts a new timer from timeRemaining. When a
 * countdown ends, or right is pressed, M7 replaces this fragment; left goes to M6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M7;

public class P7 extends Fragment {

    /**
     * Name, description, GIF and video of the exercise shown here; ejercicio0Name is the name
     * spoken when left is pressed.
     */
    String ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicioName, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; each tick divides by it to get the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause; a timer cancels itself on its next tick while
     * this is true, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right before navigating so the running timer stops; only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while both flags were false; continue resumes
     * the countdown from here.
     */
    private long timeRemaining = 0;


    public P7() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View views = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name spoken by the left button.
        ejercicio0Name = Dia26.ejercicio06;
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo = Dia26.video07;


        //-------------------- ITEMS DEFINITIONS-----------------

        TextView title = (TextView) views.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Find the GifImageView by its ID
        gifImageView = views.findViewById(R.id.gifImageView);
        // Load the GIF file using Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the seventh icon of the step row in red; SRC_IN colors only the icon's shape, and
        // its height is forced to 100 pixels.
        ImageView ejercicio = views.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Held in final locals so the anonymous listener below can put them in the intent.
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
                // Also stops the countdown while the detail activity is shown; continue resumes
                // it.
                isPaused = true;

                // The detail activity receives the exercise under the extras "titulo", "desc",
                // "gif" and "video".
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
        // Throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) views.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite side as its value drops.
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
                // The timer keeps running until its next tick, within about 100 ms, sees this flag
                // and cancels itself; timeRemaining stays at its last value.
                isPaused = true;

                // The "voz" setting defaults to true, so prompts are spoken unless it is switched
                // off.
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
                // Setting isCanceled too stops the timer so it cannot fire onFinish after the
                // fragment is replaced.
                isCanceled = true;

                // announce the previous exercise
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks ejercicio0Name, read from Dia26.ejercicio06 above.
                    final String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                // M6 replaces this fragment in content_main.
                loadFragment(new M6());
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
                loadFragment(new M7());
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
                // Cleared first so the new timer's first tick does not cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume the timer
                long timeRemaining1 = timeRemaining;
                // Resumes from the saved time, not from Tx: paused with 8300 ms left, it resumes
                // at 8300 and shows 8. Its onFinish gives no whistle or spoken name, unlike the
                // first timer.
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the remaining time in hundredths of the rest: with
                            // duration 20, l = 5000 gives 5000 / 200 = 25.
                            int progress = (int) (l / (duration * 10));

                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = l;
                        }else {
                            // A cancelled timer is not restarted; continue makes a new one.
                            cancel(); // Cancel the timer when isPaused or isCanceled is true
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Loads M7 directly, with no whistle or voice prompt.
                        loadFragment(new M7());

                    }
                }.start();
            }
        });


        //COUNTDOWN TIMER
        new CountDownTimer(Tx, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated: l = 2980 shows 2.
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
                    // Plays only while the "pito" setting is on, which is the default.
                    SoundPool.playWhistle(getContext());
                }

                // announce the next exercise
                if (sharedPref.getBoolean("voz", true) == true) {
                    final String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);

                // A countdown that runs out unpaused moves on to M7 by itself.
                loadFragment(new M7());

            }
        }.start();


        return views;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, but isPaused stays set, so the
        // countdown waits for continue.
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
        // Stops the countdown once the fragment leaves the foreground; timeRemaining keeps the
        // value continue will use.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached; replace removes
        // the fragment currently in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
