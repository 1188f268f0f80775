/*
 * Runs one timed exercise step: onCreateView shows the tenth exercise's title and animation from
 * static fields of Dia03ActTime, then starts a countdown of Dia03ActTime.timeSerie seconds. No
 * timer reference is kept, so isPaused and isCanceled act as shared signals that each running
 * timer polls on every 100 ms tick, cancelling itself once either is set. timeRemaining holds the
 * last tick's value so the continue button can start a fresh timer from there. A finished
 * countdown or the right arrow swaps in P11, and the left arrow swaps in P10, both through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    //TIMER
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false; String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set only by the arrow buttons, together with isPaused; continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, and the start value for the continue timer; it is 0
     * until the first tick arrives.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private int duration; // Duración en segundos

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must be filled before this fragment is created; the next exercise's
        // name is used only in the spoken cue before moving on.
        ejercicio = Dia03ActTime.ejercicio10; desc = Dia03ActTime.desc10; gif = Dia03ActTime.gif10; video = Dia03ActTime.video10;
        ejercicioNext = Dia03ActTime.ejercicio11;
        TextView wdhTextView = view.findViewById(R.id.titulo);
        wdhTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies capture the values for the info click listener.
        final String titu = ejercicio; final String des = desc; final String g = gif; final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer10); imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height on the params object, which the freshly inflated view picks up
        // when it is first laid out.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { //DETALLE DEL EJERCICIO
            // Opening the details pauses the countdown; on return only continue resumes it,
            // because onStart restarts just the animation.
            @Override public void onClick(View view) { gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titu);
                    intent.putExtra("desc",des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video",v);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set length in seconds; parseInt throws NumberFormatException if timeSerie is not plain
        // integer text.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                        } else {
                            // Shows whole seconds, truncated: 12900 ms displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0–100: with duration 30 the divisor is
                            // 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue );
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Handle pause button click here
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( cue );
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of ticking on
                // after the replacement; the cue names the current exercise before P10 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicio; 
                    ttsManager.initQueue( cue );
                }
                P10 restFragment10 = new P10();
                loadFragment(restFragment10);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Same stop as the left arrow, but the cue names the next exercise and P11
                // follows, like a finished countdown without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
                    ttsManager.initQueue( cue );
                }
                P11 restFragment11 = new P11();
                loadFragment(restFragment11);
            }
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite end as progress falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached; they only use it on clicks, which come after
        // this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration in milliseconds
        long durationMs = duration * 1000;
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
    public void onStart() { super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Stops the countdown on its next tick while leaving isCanceled false, so continue can
        // resume from timeRemaining.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle and the next-exercise cue when enabled, then replaces
     * this fragment with P11.
     */
    private void onCountdownFinish() {
        // This function will be called when the countdown timer finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { // Check if whistling is enabled in the preferences
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
            String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
            ttsManager.initQueue( cue );
        }
        P11 restFragment11 = new P11();
        loadFragment(restFragment11);
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity() is only
     * non-null while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
