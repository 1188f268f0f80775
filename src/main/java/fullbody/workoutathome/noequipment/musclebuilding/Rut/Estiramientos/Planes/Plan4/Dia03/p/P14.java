/*
 * Shows the rest countdown before exercise 14 of this day's plan, with its title, GIF and
 * highlighted marker, then hands over to the M14 exercise screen. onCreateView builds the view and
 * starts a countdown of Dia03.timePause seconds. Its 100 ms ticks update the seconds label, the
 * progress bar and timeRemaining. The pause, info, previous and next controls raise the shared
 * isPaused/isCanceled flags, which a running timer checks on its next tick to stop itself;
 * continue clears them and starts a new timer from timeRemaining. Spoken cues and the whistle
 * follow the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M14;

public class P14 extends Fragment {
    // Pause length in seconds
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal for both countdown timers: set by pause, info, left, right and onPause,
     * and cleared only by continue; a timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Track cancellation state
    /**
     * Milliseconds left as of the last tick of a running timer, which is the value a pause keeps
     * and continue restarts from; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads this step's data from static fields on Dia03: the previous exercise's name (13)
        // for the back announcement, and the current exercise's name, description, GIF and video.
        ejercicio0Name = Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the GifImageView; the lifecycle methods below start and
        // stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlight the marker of the current exercise
        final ImageView loadmyImage1 = (ImageView)root.findViewById(R.id.ejer14);
        loadmyImage1.setImageResource(R.drawable.ic_ejercicios); // Put default image
        // SRC_IN keeps the icon's shape but paints all its visible pixels in the tint colour.
        loadmyImage1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels through the layout params, so 100 is not scaled for
        // screen density.
        loadmyImage1.getLayoutParams().height = 100;

        // Local copies give the anonymous click listener values it can capture, since Java inner
        // classes may only use effectively final locals.
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause: the animation stops and the flag
                // makes the countdown cancel on its next tick, to be resumed with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise's title, description, GIF and video under the
                // keys titulo, desc, gif and video.
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo",titulo1);
                in.putExtra("desc",desc1);
                in.putExtra("gif",gif1);
                in.putExtra("video",video1);
                startActivity(in);
            }
        });


        // Obtener el componente TextView y establecer el texto
        TextView textViewPause = root.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia03.timePause;
        // The pause length comes from a string in Dia03; parseInt throws NumberFormatException if
        // it is not a plain integer, which would fail view creation.
        duration = Integer.parseInt(time);

        // Find the progress bar and rotate it 180 degrees
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as its progress falls.
        progressBar.setRotation(180);

        // Find the text view to display remaining time
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech helper is initialised with the context before any handler or timer can queue
        // text.
        ttsManager.init(getContext());

        // Duration for the timer, converted to milliseconds
        long tiempo = duration*1000;
        // Pause does not cancel the timer itself; it only sets the flag, so the countdown stops on
        // its next tick, within about 100 ms, and timeRemaining keeps the last value written.
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean switchValue = sharedPref.getBoolean("voz", true);
                if (switchValue){
                    String pausa_ = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa_);
                }
            }
        });

        //go to the prev exercise
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running countdown cancels itself instead of
                // reaching onFinish later and loading M14 over the screen chosen here.
                isPaused = true;
                isCanceled = true;
                boolean switchValue = sharedPref.getBoolean("voz", true);
                if (switchValue){
                    // Announces the previous exercise's name before returning to its screen, M13.
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M13());
            }
        });

        //go to the next exercise
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the countdown the same way and opens M14 at once,
                // announcing the current exercise's name.
                isPaused = true;
                isCanceled = true;
                boolean switchValue = sharedPref.getBoolean("voz", true);
                if (switchValue){
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M14());
            }
        });

        //continuar cuenta regresiva
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue speaks the resume phrase, restarts the GIF and clears both flags before
                // creating the new timer, so that timer's first tick does not cancel it.
                boolean switchValue = sharedPref.getBoolean("voz", true);
                if (switchValue){
                    String continuar_ = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar_);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining, not the full pause: resuming with 4300
                // ms left shows 4 and counts down from there.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                        } else {
                            // Update text view with remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar with remaining time percentage
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Same formula as the first timer; duration is still the full pause
                            // length, not what was left at resume.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ending after a resume goes straight to M14, without the whistle or spoken
                    // name that the first timer's onFinish plays.
                    @Override
                    public void onFinish() {

                        // Navigate to the next fragment
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer object and start it
        new CountDownTimer(tiempo, 100) {
            // Tick handler of the first countdown, which runs for duration*1000 ms in 100 ms
            // steps.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    // Update text view with remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar with remaining time percentage
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Example: duration 10 gives a 10000 ms timer; at 7300 ms left the label shows
                    // 7300/1000 = 7 and progress is 7300/(10*10) = 73, so the value runs from 100
                    // down toward 0.
                    progressBar.setProgress(progress);
                    // Saved on each tick so a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // When the pause runs out, the whistle plays and the next exercise's name is
                // spoken, each unless its preference is switched off.
                boolean switchValue_pito = sharedPref.getBoolean("pito", true);
                if (switchValue_pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean switchValue_voz = sharedPref.getBoolean("voz", true);
                if (switchValue_voz){
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Set progress bar to zero when finished
                progressBar.setProgress(0);

                // Navigate to the next fragment
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        // The animation restarts whenever the fragment becomes visible, but the countdown does
        // not; after onPause stops it, only continue starts it again.
        super.onStart();
        // Start the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment becomes invisible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the parent activity or fragment loses focus
        gifImageView.stopAnimation();
        // Losing focus stops the countdown through the shared flag as well as the animation.
        isPaused=true;
    }

    // Method to replace the current fragment with a new one
    public void loadFragment(Fragment fragment) {
        // Swaps this fragment out of the activity's content_main container; commit schedules the
        // transaction rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
