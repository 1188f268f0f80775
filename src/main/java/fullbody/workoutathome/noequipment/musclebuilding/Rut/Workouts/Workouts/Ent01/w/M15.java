/*
 * Runs the last timed exercise of the Ent01 routine. It shows the name and GIF read from
 * Ent01Activity's ejercicio15, desc15, gif15 and video15 static fields. It counts timeSerie
 * seconds down on a label and a rotated progress bar, and at zero whistles, speaks the end string
 * and swaps in MFinal. The countdown and the buttons share isPaused, isCanceled and timeRemaining.
 * Any pause sets a flag, so the running timer cancels itself on its next tick and leaves the last
 * remaining time in timeRemaining. The continue button then starts a new timer from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P15;

public class M15 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and previous buttons and by onPause. Each onTick checks it and
     * cancels its own timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous arrow, together with isPaused. Continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds. It also sets the scale of the progress value.
     */
    private int duration;

    /**
     * Copied from Ent01Activity's static fields on each onCreateView. The previous arrow also
     * speaks ejercicio.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Activity.ejercicio15;
        desc = Ent01Activity.desc15;
        gif = Ent01Activity.gif15;
        video = Ent01Activity.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final locals are what the info listener captures, so the Intent
        // carries the values as they stood when the view was built.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 pixels is written into the view's existing LayoutParams object. The
        // view has not been laid out yet, so its first layout pass uses the new height.
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses both the GIF and the countdown. The timer resumes
                // only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo );
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException and no
        // view is returned.
        duration = Integer.parseInt(Ent01Activity.timeSerie); // Duración en segundos

//boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar el temporizador desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value falls from 100 to 0. For duration 30 the divisor is 300,
                            // so at 12,345 ms left the label shows 12 and progress is 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        } else {
                            // The timer stops itself here because no reference to it is kept
                            // anywhere else.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" key counts as true, so speech is on by default.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });


//button pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer is not stopped directly. It cancels on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;

            }
        });
// BOTON ANTERIOR
        ImageView hidePause = view.findViewById(R.id.left);
        hidePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel at its next tick instead of counting on
                // after this fragment is replaced by P15.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String t_pasue  = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    // The pausa string is followed directly by this exercise's own name, with no
                    // separator added.
                    String textToSpeak = t_pasue + nextExercise;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });
//hide next
        ImageView hidenNext = view.findViewById(R.id.right);
        // With the next arrow hidden, moving on depends on the countdown reaching
        // onCountdownFinish.
        hidenNext.setVisibility(View.GONE);

        // progressBar, textView and ttsManager must be set before the first timer starts, because
        // its onTick and onFinish use them. The listeners above can only fire after this method
        // returns.
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the falling value shrink it from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta regresiva directa desde la duración de la serie
        new CountDownTimer(duration * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown stays paused
        // until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag. Coming back does
        // not resume it.
        isPaused = true;
    }
    /**
     * Zeroes the bar, shows the end string and stops the GIF. It then whistles unless "pito" is
     * false and speaks the end string unless "voz" is false, with a missing key counting as true.
     * Last, it replaces this fragment with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String endedex = getResources().getString(R.string.end);
            ttsManager.initQueue(endedex);
        }

        loadFragment(new MFinal());

    }
    /**
     * Swaps whatever sits in content_main using the host activity's fragment manager, without
     * adding to the back stack. It needs the fragment to be attached, because getActivity() is
     * dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
