/*
 * Runs the first exercise of the Dia20 set. It shows the exercise title and animation, then counts
 * down Dia20.timeSerie seconds with a number and a progress bar. Pause, left, right and the
 * fragment's own onPause act only by setting the isPaused and isCanceled flags. Each running timer
 * checks those flags on its 100 ms tick and cancels itself. Play clears the flags and starts a new
 * timer from the saved timeRemaining. When a timer finishes, or right is pressed, the fragment
 * optionally whistles, speaks the next exercise and hands content_main to P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P2;

public class M1 extends Fragment {

    /**
     * Series length in seconds, parsed from Dia20.timeSerie; it is also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, right and onPause. A running timer sees it on its next tick and cancels.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button. Play clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every live tick, so play resumes from the last recorded tick.
     * Before the first tick it is 0.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate ( R.layout.fragment_clase_ejercicio, container, false );

        // All content comes from Dia20's static fields for exercise 01, plus the name of exercise
        // 02 for the spoken announcement.
        ejercicio = Dia20.ejercicio01;
        desc = Dia20.desc01;
        gif = Dia20.gif01;
        video = Dia20.video01;
        ejercicioNext = Dia20.ejercicio02;

        TextView ejercicioTitulo = rootView.findViewById ( R.id.titulo );
        ejercicioTitulo.setText ( ejercicio );

        gifImageView = rootView.findViewById ( R.id.gifImageView );
        Glide.with( this ).load ( gif ).into ( gifImageView );

        // Effectively final locals that the info listener below captures, holding the values read
        // above.
        String titulo = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl =video;

        ImageView ejer1 = rootView.findViewById ( R.id.ejer1 );
        ejer1.setImageResource ( R.drawable.ic_tool_8 );
        // LayoutParams.height is in raw pixels, not dp.
        ejer1.getLayoutParams ().height = 100;
        ejer1.getLayoutParams ().height = 100;

        LinearLayout linearLayout1 = rootView.findViewById ( R.id.info );
        linearLayout1.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses through the flag, and onPause sets it again as
                // this fragment leaves the foreground.
                gifImageView.stopAnimation ();
                isPaused = true;
                Intent intent = new Intent ( getContext (), DetailActCls.class );
                intent.putExtra ( "titulo", titulo );
                intent.putExtra ( "desc", description );
                intent.putExtra ( "gif", gifUrl );
                intent.putExtra ( "video", videoUrl );
                startActivity ( intent );
            }
        } );

        // The default preferences hold two switches: 'voz' gates every spoken prompt and 'pito'
        // gates the whistle. Both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer. A value of 0 would
        // make the progress divisor duration * 10 equal to zero.
        duration = Integer.parseInt ( Dia20.timeSerie);

        ImageView playButton = rootView.findViewById ( R.id.continuar );
        playButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                gifImageView.startAnimation ();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last live tick, so a pause loses at most about one 100 ms step.
                long durationTime = timeRemaining;
                new CountDownTimer ( durationTime, 100 ) {
                    @Override
                    public void onTick (long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel ();
                        } else {
                            textView.setText ( String.valueOf ( millisUntilFinished / 1000 ) );

                            // Same progress arithmetic as the first timer, worked through below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress ( progress );
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish () {
                        onCountdownFinish ();
                    }
                }.start ();
                // ttsManager is assigned later in onCreateView, but clicks arrive only after that
                // method returns, so it is set by the time this runs.
                if (sharedPref.getBoolean ( "voz", true )) {
                    String text = getResources ().getString ( R.string.sn_weiter );
                    ttsManager.initQueue(text);
                }
            }
        } );

        ImageView pauseButton = rootView.findViewById ( R.id.pausa);
        pauseButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                gifImageView.stopAnimation ();

                if (sharedPref.getBoolean ( "voz", true )) {

                    String text = getResources ().getString ( R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        } );

        // Left acts exactly like pause: it stops the animation, speaks the pause prompt and sets
        // isPaused. It does not move to an earlier exercise.
        ImageView leftButton = rootView.findViewById ( R.id.left);
        leftButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                gifImageView.stopAnimation ();

                if (sharedPref.getBoolean ( "voz", true )) {

                    String text = getResources ().getString ( R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        } );

        ImageView rightButton = rootView.findViewById ( R.id.right);
        rightButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Both flags are set before the swap, so the running timer's next tick takes the
                // cancel branch instead of writing to views that are being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean ( "voz", true )) {
                    String text = getResources ().getString ( R.string.pausa);
                    String ejerficioSiguiente = ejercicioNext;
                    ttsManager.initQueue(text + ejerficioSiguiente);
                }
                // Skipping goes straight to P2, the same place onCountdownFinish leads, but
                // without the whistle.
                loadFragment(new P2 ());
            }
        } );

        // progressBar and textView are assigned here, before the timer below starts, because its
        // ticks write to both.
        progressBar = rootView.findViewById ( R.id.progressBar );
        // Rotating by 180 degrees mirrors the direction the bar fills.
        progressBar.setRotation ( 180 );
        textView = rootView.findViewById ( R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, so onCountdownFinish and the buttons always
        // find a ready manager.
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a duration of 30 gives 30000.
        long countdownTime = duration * 1000;
        // This timer starts as soon as the view is created, so the exercise counts down without
        // pressing play.
        new CountDownTimer ( countdownTime, 100 ) {
            @Override
            public void onTick (long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel ();
                } else {
                    textView.setText ( String.valueOf ( millisUntilFinished / 1000 ) );

                    // Example with duration 30: the divisor is 300. At 30000 ms left the progress
                    // is 100, and at 15000 ms it is 15000 / 300 = 50, so the value falls from 100
                    // towards 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress ( progress );
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish () {

                onCountdownFinish ();
            }
        }.start ();

        return rootView;
    }

    @Override
    public void onStart () {
        super.onStart ();
        // Only the animation restarts. Since onPause left isPaused set, the countdown stays
        // stopped after a return until play is pressed.
        gifImageView.startAnimation ();
    }

    @Override
    public void onStop () {
        super.onStop ();
        gifImageView.stopAnimation ();
    }

    @Override
    public void onPause () {
        super.onPause ();
        gifImageView.stopAnimation ();
        // Leaving the foreground, for example by opening the detail screen, stops the countdown
        // through the flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, optionally plays the whistle,
     * optionally speaks the R.string.pausa text joined directly to the next exercise name, then
     * moves on to P2.
     */
    private void onCountdownFinish () {
        
        progressBar.setProgress ( 0 );

        if (sharedPref.getBoolean ( "pito", true )) {
            SoundPool.playWhistle (getContext());
        }
        if (sharedPref.getBoolean ( "voz", true )) {

            String text = getResources ().getString ( R.string.pausa);
            String ejerficioSiguiente = ejercicioNext;
            ttsManager.initQueue(text + ejerficioSiguiente);
        }
        loadFragment(new P2 ());
    }

    /**
     * Uses the host activity's manager and the same content_main container as ActivityFrags, so P2
     * takes this fragment's place. getActivity() must be non-null, which means the fragment must
     * still be attached when this runs.
     */
    public void loadFragment (Fragment fragment) {
        FragmentManager fragmentManager = getActivity ().getSupportFragmentManager ();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
        fragmentTransaction.replace ( R.id.content_main, fragment );
        fragmentTransaction.commit ();
    }
}
