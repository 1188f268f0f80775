/*
 * Runs the timed screen for exercise 14 of day 06, taking its name, description, GIF and video
 * from static fields of Dia06 and counting down Dia06.timeSerie seconds. Every tick of a countdown
 * updates the seconds label, the progress bar and timeRemaining, unless the shared flags isPaused
 * or isCanceled are set, in which case the timer cancels itself. Pause, the info panel and onPause
 * stop the countdown by raising isPaused; continue clears the flags and builds a new timer from
 * timeRemaining. When the countdown ends, or when right is tapped, loadFragment swaps in P15; left
 * swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    // Voice
    private TTSManager ttsManager = null;
    private int duration;

    /**
     * Read on each tick, so raising it stops a timer at its next tick, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused by left and right before they navigate away; continue is the only
     * place that clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last uncanceled tick, and the starting length of the
     * timer that continue creates; it is 0 until a tick writes it.
     */
    private long timeRemaining = 0;

    // SharedPreferences
    private SharedPreferences sharedPref;

    /**
     * Copied from Dia06 in onCreateView; ejercicioNext holds exercise 15's name, which is spoken
     * on leaving.
     */
    String gif, ejercicio, desc, video, ejercicioNext;

    public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is created, so this screen keeps these values until its view is
        // rebuilt.
        ejercicio = Dia06.ejercicio14;
        desc = Dia06.desc14;
        gif = Dia06.gif14;
        video = Dia06.video14;
        ejercicioNext = Dia06.ejercicio15;

        // -----------------------------------------------------------------------------------------
        // EJERCICIO
        // -----------------------------------------------------------------------------------------

        TextView tituloEj = (TextView)root.findViewById(R.id.titulo);
        tituloEj.setText(ejercicio);

        // -----------------------------------------------------------------------------------------
        // GIFS OF EXERCISE
        // -----------------------------------------------------------------------------------------

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide fills the GIF view asynchronously from the source in gif; the lifecycle methods
        // below drive its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // -----------------------------------------------------------------------------------------
        // INFO DETAIL
        // -----------------------------------------------------------------------------------------

        final String titu = ejercicio;
        // The listener captures these final copies and sends them as the titulo, desc, gif and
        // video extras.
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView imageView = (ImageView)root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, so the icon stays 100 px tall on every density.
        imageView.getLayoutParams().height = 100;

        final LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){

            public void onClick (View view) {
                // Stopping the GIF and raising isPaused halts the countdown while the detail
                // screen is open; it resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // -----------------------------------------------------------------------------------------
        // SET TIME
        // -----------------------------------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is a whole number of seconds held as a string; non-numeric text throws
        // NumberFormatException, and 0 would make duration * 10 a zero divisor on the first tick.
        duration = Integer.parseInt(Dia06.timeSerie);

        // -----------------------------------------------------------------------------------------
        // REFERENCES
        // -----------------------------------------------------------------------------------------

        ImageView continuar               = (ImageView) root.findViewById(R.id.continuar);
        ImageView pausar                  = (ImageView) root.findViewById(R.id.pausa);
        ImageView left                    = (ImageView) root.findViewById(R.id.left);
        ImageView right                   = (ImageView) root.findViewById(R.id.right);
        progressBar                       = (ProgressBar) root.findViewById(R.id.progressBar);
        textView                          = (TextView) root.findViewById(R.id.timer);

        // -----------------------------------------------------------------------------------------
        // ROTATION PROGRESSBAR
        // -----------------------------------------------------------------------------------------

        progressBar.setRotation(180);

        // -----------------------------------------------------------------------------------------
        // VOICES
        // -----------------------------------------------------------------------------------------

        ttsManager = new TTSManager();
        // All spoken cues on this screen go through this manager.
        ttsManager.init(getContext());

        // -----------------------------------------------------------------------------------------
        // ATRAS
        // -----------------------------------------------------------------------------------------

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first, so the old timer cancels on its next tick and cannot
                // fire onCountdownFinish after this screen has been replaced.
                isPaused = true;
                isCanceled = true;

                // A missing "voz" preference counts as true, so cues are spoken by default.
                if(sharedPref.getBoolean("voz",true)) {
                    String queue = getResources().getString(R.string.pausa);
                    // Joins the pausa string directly to this exercise's name, with no separator.
                    ttsManager.initQueue(queue + ejercicio);
                }

                // Left leads to P14, paired with this exercise, not to the previous timer screen.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // -----------------------------------------------------------------------------------------
        // ADELANTE
        // -----------------------------------------------------------------------------------------

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String queue = getResources().getString(R.string.pausa);
                    // The same cue that onCountdownFinish gives when the time runs out.
                    ttsManager.initQueue(queue + ejercicioNext);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });

        // -----------------------------------------------------------------------------------------
        // PAUSE BUTTON
        // -----------------------------------------------------------------------------------------

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is raised here; timeRemaining already holds the last tick's value
                // for continue to use.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)) {
                    final String cadena = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cadena);
                }
                isPaused = true;
            }
        });

        // -----------------------------------------------------------------------------------------
        // CONTINUE BUTTON
        // -----------------------------------------------------------------------------------------

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The canceled timer cannot be restarted, so a new one starts from timeRemaining;
                // repeated continue taps each create a timer, all sharing the same flags.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the time left onto 0–100; for example, duration 40 gives
                            // divisor 400, so 40000 ms shows 100 and 10000 ms shows 25.
                            int progress = ((int) (millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true)) {
                    final String cadena = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cadena);
                }
            }
        });

        // -----------------------------------------------------------------------------------------
        // START CLOCK
        // -----------------------------------------------------------------------------------------

        int intTime = (duration * 1000);

        // Starts right away for duration * 1000 ms with 100 ms ticks; for example, duration 45
        // gives 45000 ms.
        CountDownTimer timer = new CountDownTimer(intTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 44999 ms shows 44 and anything under 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50
                    // and the last 299 ms give 0.
                    int progress = ((int) (millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // Kept only on uncanceled ticks, so after a pause it matches the last number
                    // displayed.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Runs only if the countdown completes without being canceled.
                onCountdownFinish();
            }
        };
        timer.start();

        return root;
    }

    // ---------------------------------------------------------------------------------------------
    // LIFECYCLE METHODS FOR GIFs
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause stays stopped until continue.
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
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag, and the user must tap
        // continue to resume it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, plays the whistle unless "pito" is stored as false, names the next
        // exercise and swaps in P15.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)) {
            String queue = getResources().getString(R.string.pausa);
            ttsManager.initQueue(queue + ejercicioNext);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because of getActivity(); the replace of content_main is
        // committed and is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
