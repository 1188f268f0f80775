/*
 * Runs one timed exercise screen. onCreateView fills the title, GIF and equipment icon from static
 * fields of Dia05ActTime, reads the set length from Dia05ActTime.timeSerie and starts a countdown
 * straight away. Every timer shares the flags isPaused and isCanceled and the field timeRemaining.
 * A tick that finds either flag set cancels its own timer, so pause, back, skip, the info panel
 * and onPause all stop the count by setting a flag. The play button builds a fresh timer from
 * timeRemaining. When the count ends, or on skip, the fragment replaces itself in
 * R.id.content_main with a new P14; back replaces it with a new P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Created and initialised near the end of onCreateView; the click handlers reach it only after
     * that, since no click can arrive before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the running timer cancel itself on its next tick. Play clears
     * both, so the two flags differ only in which handlers set them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a live tick, so play can resume from that point.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Set length in whole seconds, parsed once. It is used both for the starting time and as the
     * progress divisor.
     */
    private int duration;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio
        ejercicio = Dia05ActTime.ejercicio13;
        desc = Dia05ActTime.desc13;
        gif = Dia05ActTime.gif13;
        video = Dia05ActTime.video13;
        // Only the next exercise's name is read here. Skip and the normal finish speak it before
        // loading P14.
        ejercicioNext = Dia05ActTime.ejercicio14;

        // Actualiza las TextViews
        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia05ActTime.gif13 into the view; onStart and onStop then
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        //EQUIPO
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView epi13 = view.findViewById(R.id.ejer13);
        epi13.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set on the freshly inflated view before its first layout,
        // so no separate layout request is needed.
        epi13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops at its next tick and
        // waits for play, with timeRemaining keeping the point it reached.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras carry the final copies made when the view was built, under the keys
                // "titulo", "desc", "gif" and "video".
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        //SHARED
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, and it does so before any timer exists.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        //BUTTON TIMER
        ImageView play = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and counting down from timeRemaining. For
        // example, if the screen was paused with 12400 ms left, the new timer starts at 12400 and
        // shows 12.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Startet den Timer von dem Zeitpunkt, an dem er angehalten wurde
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full set still left, on a 0–100 scale.
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                        } else {
                            // The timer stops itself only here, so a pause takes effect at the
                            // first tick after the flag is set. timeRemaining keeps the value from
                            // the last unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so voice prompts play unless that preference has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Füge den OnClickListener zum ImageView hinzu
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause sets only isPaused and does not navigate, so this screen stays and play can resume
        // it.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        //LEFT
        ImageView fab_left = view.findViewById(R.id.left);
        // Back sets both flags so this screen's timer stops itself. It speaks the pausa string
        // followed by the current exercise name, then swaps in a new P13.
        fab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pause+ name);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        // NEXT
        ImageView fab_right = view.findViewById(R.id.right);
        // Skip works like back but speaks the next exercise name and loads a new P14, the same
        // target as a normal finish.
        fab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pause +name);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so it drains from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialice TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the whole set and starts as soon as the view is built; for
        // example, timeSerie "30" gives 30000 ms. The multiplication is done in int before it is
        // widened to long.
        long millisInFuture = duration * 1000; // Convierte la duración a milisegundos
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Invierte la lógica del progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                } else {
                    cancel();
                }
            }

            // Reached only when a timer runs to zero without having cancelled itself.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not; the user resumes it with play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Also runs when loadFragment replaces this screen, so any timer still going stops at its next
     * tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Stoppt den Timer, wenn das Fragment pausiert wird
    }

    /**
     * Ends the set: it clears the progress bar, whistles if "pito" (default true) allows,
     * announces the next exercise if "voz" allows, and then moves on to a new P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Setzt den Fortschritt auf 0 zurück
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pitido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(pause + name);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    /**
     * Swaps whatever fragment sits in R.id.content_main for the given one. The commit is not added
     * to the back stack, so system back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
