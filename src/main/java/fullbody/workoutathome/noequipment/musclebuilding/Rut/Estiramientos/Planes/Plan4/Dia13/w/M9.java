/*
 * Runs one timed exercise screen of a day's stretching plan. onCreateView reads exercise slot 09
 * and the next exercise's name from static fields of Dia13, shows the title and an animated GIF,
 * and starts a countdown of Dia13.timeSerie seconds. The first timer, any resumed timer and the
 * buttons share isPaused, isCanceled and timeRemaining. Setting a flag makes the running timer
 * cancel itself on its next tick, and continue starts a fresh timer from the saved remaining time.
 * When time runs out or right is tapped, P10 replaces this screen; left shows P9 instead, and each
 * move speaks a cue when the voz preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * isPaused stops the running timer on its next tick; isCanceled is also set when leaving for
     * another fragment. Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds seen by the last unpaused tick; only onTick writes it, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to slot 09 of Dia13; ejercicioNext is the name spoken before P10 is shown.
        ejercicio = Dia13.ejercicio09;
        desc = Dia13.desc09;
        gif = Dia13.gif09;
        video = Dia13.video09;
        ejercicioNext = Dia13.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info click listener captures.
        String title= ejercicio;
        String description= desc;
        String gif_url= gif;
        String video_url= video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // niedrigere Bildhöhe zuweisen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height in pixels, written into the existing params before the view is first laid out.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausiere das Gif
                gifImageView.stopAnimation();
                // Only sets the flag; the countdown stops at its next tick and keeps timeRemaining
                // for continue.
                isPaused = true; // Pausiere den Countdown

                // Starte die neue Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif_url);
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        // Default preferences hold the voz (voice cue) and pito (whistle) switches; every read
        // below defaults them to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Countdown
        duration = Integer.parseInt(Dia13.timeSerie);
        //progressBar Count
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while progress falls toward 0.
        progressBar.setRotation(180);
        //textView Count
        textView = view.findViewById(R.id.timer);

        //continue
        ImageView button_continuar = view.findViewById(R.id.continuar);
        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming always builds a new timer from timeRemaining, because a paused timer
                // has already cancelled itself and is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Startet erneut den Countdown
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the full time is 30000 ms and the divisor is 300,
                            // so progress runs from 100 down to 0; at 15000 ms left it is 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Speichern Sie die verbleibende Zeit

                        } else {
                            // Countdown wird angehalten
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned later in onCreateView, but a click can only arrive after
                // that, so it is set here.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        // pause
        ImageView button_pausa = view.findViewById(R.id.pausa);
        button_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled with isPaused makes the running timer cancel itself on its
                // next tick. It then does not finish and call onCountdownFinish after this
                // fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak_pause = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added.
                    speak_pause += ejercicio;
                    ttsManager.initQueue(speak_pause);
                }

                // Left goes to P9 and names the current exercise, while right and the natural
                // finish go to P10 and name the next one.
                Fragment pauseFragmentNine = new P9();
                loadFragment(pauseFragmentNine);

            }

        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak_next_exer = getResources().getString(R.string.pausa);
                    speak_next_exer += ejercicioNext;
                    ttsManager.initQueue(speak_next_exer);
                }

                Fragment exercisePauseFragmentTen = new P10();
                loadFragment(exercisePauseFragmentTen);

            }
        });


        // Created before the first timer starts, so onCountdownFinish and every handler find it
        // non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run uses the full duration in ms with ticks every 100 ms. The label shows
        // whole seconds, truncated, so 29999 ms shows 29.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichern Sie die verbleibende Zeit

                } else {
                    // Countdown wird angehalten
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
        // onStart only restarts the GIF and never clears isPaused. After returning from
        // DetailActCls or the background, the countdown stays stopped until continue is tapped.
        isPaused = true; // Pausiere den Countdown
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left it slightly above.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speak_sig_exer = getResources().getString(R.string.pausa);
            speak_sig_exer += ejercicioNext;
            ttsManager.initQueue(speak_sig_exer);
        }
        Fragment exercisePauseFragmentTen = new P10();
        // Both the natural end and the right button lead to P10.
        loadFragment(exercisePauseFragmentTen);
    }
    public void loadFragment(Fragment fragment) {
        // The transaction replaces whatever is in content_main and adds no back stack entry, so
        // back does not return here. getActivity() must be non-null, so call this only while the
        // fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
