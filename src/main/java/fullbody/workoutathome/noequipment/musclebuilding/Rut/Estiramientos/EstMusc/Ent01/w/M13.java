/*
 * Runs one timed stretching exercise, the thirteenth of the EstMusc01 routine. It shows that
 * exercise's title, animation and icon, then counts down the shared series length with a seconds
 * label and a draining progress bar. The timers, click listeners and lifecycle callbacks share
 * only the isPaused, isCanceled and timeRemaining fields. Any pause source sets a flag, the
 * running timer sees it on its next tick and cancels itself, and the continue button starts a
 * fresh timer from the saved time. When the countdown ends or an arrow is tapped, the screen may
 * whistle and speak, then replaces itself in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P14;

public class M13 extends Fragment {

    /**
     * Series length in seconds, parsed from EstMusc01.timeSerie; it sets the timer's start and is
     * also the divisor base for the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    /**
     * Used only in spoken announcements; the fragment loaded next is chosen by class, not by this
     * name.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Created near the end of onCreateView; the click handlers read it only when tapped, by which
     * time it has been set.
     */
    private TTSManager ttsManager = null;
    /**
     * Polled by every countdown tick. The pause and info buttons, both arrows and onPause set it;
     * only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //ejercicio actual
        ejercicio = EstMusc01.ejercicio13;
        desc = EstMusc01.desc13;
        // Final copies are captured by the info listener below, which passes them as extras to the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        gif = EstMusc01.gif13;
        final String g = gif;
        video = EstMusc01.video13;
        final String v = video;

        //ejercicio siguiente
        ejercicioNext = EstMusc01.ejercicio14;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        int drawableResourceId = R.drawable.ic_tool_8;
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(drawableResourceId);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is fixed at 100 px tall whatever the
        // screen density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Perform action on click
                gifImageView.stopAnimation();


                // The detail activity covers this screen, so the countdown is flagged to cancel
                // itself on its next tick; the user resumes with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(EstMusc01.timeSerie); // duration in seconds


        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run, because a stopped timer is
                // never restarted; a fresh one is built from timeRemaining instead.
                isPaused = false;
                isCanceled = false;

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the initial timer, so the label and bar pick up where
                    // they stopped. Paused at 12400 ms of a 30 s series, the new timer shows 12
                    // with progress 12400 / 300 = 41.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never touches the timer directly, so the flags are checked on
                        // every tick. A paused or cancelled timer stops itself here, and
                        // timeRemaining keeps the last unpaused value.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el número actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progress
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // The progress value is the remaining share as a percentage. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 299 gives 0.
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }



                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();

                // tts
                if ( sharedPref.getBoolean("voz", true) ) {
                    // Voice feedback defaults to on while the "voz" preference has never been
                    // saved.
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
            }
        });

        //pause y tts
        ImageView pause =(ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
                // The timer is not cancelled here; it notices this flag on its next tick, at most
                // 100 ms later.
                isPaused = true;
            }

        });


        //left
        ImageView left =(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes this fragment's timer cancel itself on its next tick,
                // so it does not run on toward onCountdownFinish after the screen is replaced.
                isCanceled = true;


                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.pausa);
                    String frase2= ejercicio;
                    // The pause phrase is followed by the current exercise's name before P13 is
                    // loaded.
                    ttsManager.initQueue(frase+frase2);
                }

                loadFragment(new P13());
            }

        });

        //right
        ImageView right =(ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.pausa);
                    // Speaks the next exercise's name, the same announcement onCountdownFinish
                    // makes, and then loads P14 as that method does.
                    String frase2= ejercicioNext;
                    ttsManager.initQueue(frase+frase2);
                }

                loadFragment(new P14());
            }

        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the filled part shrinks from the opposite side
        // as progress falls.
        progressBar.setRotation(180);
        // The bar and label must be assigned before the timer below starts, because its ticks
        // write to them.
        textView = view.findViewById(R.id.timer);


        // TTS
        ttsManager = new TTSManager();
        // Initialised before the first countdown can finish, since onCountdownFinish may queue
        // speech on it.
        ttsManager.init(getContext());


        // Counts the full series in 100 ms ticks; duration 30 starts at 30000 ms. The label uses
        // integer division, so 29950 ms shows 29.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el número actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progress
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled, this timer is discarded for good; resuming always
                    // creates a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible; the countdown stays
        // paused until continue is tapped.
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
        // Leaving the screen also pauses the countdown, so the timer cancels itself rather than
        // finishing and navigating in the background.
        isPaused = true;
    }

    /**
     * Ends the exercise: it empties the bar, optionally whistles and speaks the next exercise's
     * name, then moves on to P14.
     */
    private void  onCountdownFinish() {
        // Stop the progress bar


        progressBar.setProgress(0);

        // Play the whistle sound
        if ( sharedPref.getBoolean("pito", true) ){
            // The whistle plays only while the "pito" preference is on, which is also its default
            // when unset.
            SoundPool.playWhistle(getContext());
        }

        if ( sharedPref.getBoolean("voz", true) ) {
            String frase = getResources().getString(R.string.pausa);
            String frase2= ejercicioNext;
            ttsManager.initQueue(frase+frase2);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment holds content_main and commits without adding to the back
        // stack. getActivity() must be non-null, so this needs the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
