/*
 * Runs one timed exercise screen: it reads the second exercise's name, description, animation and
 * video, plus the next exercise's name, from static fields of Dia02ActTime, shows them, and counts
 * down a length taken from Dia02ActTime.timeSerie. The pause, info and skip buttons and onPause
 * stop a running countdown through the shared isPaused and isCanceled flags, which each tick
 * checks. The continue button starts a fresh countdown from timeRemaining. When a countdown ends
 * or the user skips, the fragment may whistle and speak the next exercise, then replaces itself in
 * content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Shows the whole seconds left and is written by every active tick of either countdown.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia02ActTime.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Created in onCreateView before the first countdown starts, so every click handler and
     * onCountdownFinish can queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, skip and onPause. A running countdown reads it on each tick and cancels
     * itself when it is true, so timers are stopped through this flag rather than through a kept
     * timer reference.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two skip buttons and cleared again by continue; either flag alone stops a
     * ticking timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue starts a new countdown from this
     * value. It stays 0 until the first tick updates it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already hold this day's data when the view is created: the 02
        // set describes this screen, and ejercicio03 supplies the name announced when moving on.
        ejercicio = Dia02ActTime.ejercicio02;
        desc = Dia02ActTime.desc02;
        gif = Dia02ActTime.gif02;
        video = Dia02ActTime.video02;
        ejercicioNext = Dia02ActTime.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide ties the load to this fragment's lifecycle and fills the GIF view from the gif
        // value.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener, so the detail screen gets the values as they
        // stood when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this screen's place in the exercise strip by giving the ejer2 icon the active
        // drawable.
        ImageView miImageView3 = (ImageView) view.findViewById(R.id.ejer2);
        miImageView3.setImageResource(R.drawable.ic_tool_8);

        // Marca el ejercicio actual con una altura fija
        ViewGroup.LayoutParams layoutParams = miImageView3.getLayoutParams();
        // The height in pixels is changed on the existing params object before the view is first
        // laid out, so it takes effect without a setLayoutParams call.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the animation and sets isPaused, which halts the
        // countdown at its next tick; the user must press continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric value makes parseInt throw NumberFormatException,
        // and the view is then never returned.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);



        ImageView miImageView = (ImageView) view.findViewById(R.id.continuar);
        // Resumes after a pause. Both flags are cleared first, because otherwise the new timer's
        // onTick would cancel it at once. Then a new countdown starts from timeRemaining with 100
        // ms ticks.
        miImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 30: 30000 ms left gives 30000 / 300 = 100, and
                            // 15000 ms gives 50, so the value runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so that a later pause can resume from the latest
                            // value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausado o reemplazado, así que cancelamos el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts count as on when the voz preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView miImage = (ImageView) view.findViewById(R.id.pausa);
        // Only sets isPaused. The timer stops itself on its next tick, up to 100 ms later, and
        // timeRemaining keeps the last value for continue.
        miImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView miImage2 = (ImageView) view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the still-running timer cancels
        // on its next tick instead of reaching onCountdownFinish and loading another fragment over
        // the new one.
        miImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is joined directly to this screen's exercise name, with no
                    // separator added.
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                // Replaces this screen with P2, after the announcement has been queued.
                loadFragment(new P2());
            }
        });

        ImageView miImage3 = (ImageView) view.findViewById(R.id.right);
        // Skips ahead with the same stop-and-announce steps as the left button, but names the next
        // exercise and loads P3, the same fragment a finished countdown loads.
        miImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the shrinking progress value drains from the
        // opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created after the listeners are attached but before the first countdown starts; the
        // listeners read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 30 becomes 30000 ms.
        long timeInSeconds = duration*1000;

        // The first countdown starts as soon as the view is created, with the same tick logic as
        // the continue timer.
        new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

        // Return the View for the fragment's UI
        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the countdown stays stopped until continue is pressed.
        super.onStart();
        // El fragment está en primer plano, así que reanudamos la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment no está en primer plano, así que detenemos la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the shared flag, so time does not run
        // while the screen is hidden.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It clears the bar, plays the whistle if pito allows
     * (default on), speaks the next exercise if voz allows, then moves to P3.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0); // Set progress to 0 after the countdown

        // check if user has enabled the pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }

        loadFragment(new P3());


    }

    /**
     * Swaps whatever sits in content_main for the given fragment; commit schedules the change
     * instead of running it at once. The fragment must be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
