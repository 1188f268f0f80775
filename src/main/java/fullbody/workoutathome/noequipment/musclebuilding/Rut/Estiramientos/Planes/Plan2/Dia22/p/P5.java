/*
 * Shows a rest countdown before the exercise Dia22.ejercicio05. When the rest ends, it replaces
 * itself with a new M5 in the host activity. The exercise's name, description, GIF and video all
 * come from static fields of Dia22. onCreateView loads the GIF, wires the buttons and starts a
 * countdown of Dia22.timePause seconds. Each tick updates the timer text, the progress bar and
 * timeRemaining. The isPaused and isCanceled flags are shared by the listeners, lifecycle
 * callbacks and timers: a timer cancels itself on a tick once either flag is set, and continue
 * starts a fresh timer from timeRemaining. Spoken cues depend on the "voz" preference and the
 * closing whistle on "pito"; both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M5;

public class P5 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name (Dia22.ejercicio04) and is spoken when
     * going back; the other four fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It also sets the scale of the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared stop flags that every timer checks on each tick. isPaused is set by pause, info,
     * onPause and both arrows. isCanceled is set only by the arrows. Only continue clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick, which continue resumes from. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //GIFVIEW VIDEO
        ejercicio0Name = Dia22.ejercicio04;
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;

        final TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //IMG
        ImageView img = rootView.findViewById(R.id.ejer5);
        // Tints the ejer5 icon dark red and writes a 100 pixel height straight into its existing
        // layout params.
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        //EXTRAS FOR THE DETAIL SCREEN
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutLink =  rootView.findViewById(R.id.info);
        layoutLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused before opening the details makes the
                // countdown cancel on its next tick. After returning it waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent t = new Intent(getContext(), DetailActCls.class);
                t.putExtra("titulo", titu);
                t.putExtra("desc", des);
                t.putExtra("gif", g);
                t.putExtra("video", v);

                startActivity(t);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //SETTING
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timePause must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia22.timePause);

        // Inicialize progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the falling progress value empty the bar from the opposite
        // end.
        progressBar.setRotation(180);

        // Inicialize progress bar text view
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Each spoken cue below is passed to this manager's initQueue.
        ttsManager.init(getContext());

        //PAUSA
        long durationMillis = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer cancels itself on its next tick and
                // timeRemaining keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String toSpeakString = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeakString);
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so the running timer cancels itself rather
                // than reaching onFinish and loading M5 on top of M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakString = ejercicio0Name;
                    ttsManager.initQueue(toSpeakString);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the countdown: flags stop the timer, the upcoming name is
                // spoken and M5 replaces this fragment at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakString = ejercicioName;
                    ttsManager.initQueue(toSpeakString);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume path: the spoken cue comes first, then the GIF restarts and both flags
                // are cleared so the new timer's ticks are not cancelled.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String toSpeakString = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeakString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemainings = timeRemaining; // Recuperar el tiempo restante desde las variables de instancia

                // Starts a new timer from the saved remaining time. With duration 20 and 12300 ms
                // saved, a tick shows 12 and progress 61 (12300 / 200). Its onFinish loads M5 with
                // no whistle or spoken name.
                new CountDownTimer(timeRemainings, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing again stops this timer the same way, and timeRemaining then
                        // holds the point to resume from.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Display Time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Display progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en las variables de instancia
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown over the full rest, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, a tick only cancels the timer and leaves timeRemaining
                // unchanged.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Display Time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Display progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Scales the remaining ms to a 100-down-to-0 range, because duration*1000 /
                    // (duration*10) = 100. With duration 10 and 4300 ms left, 4300 / 100 gives 43.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en las variables de instancia
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no flag cancelled the timer. It whistles and speaks the upcoming
            // name if enabled, empties the bar and moves on to M5.
            public void onFinish() {
                // Show sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakString = ejercicioName;
                    ttsManager.initQueue(toSpeakString);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground sets isPaused, so the countdown cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the support fragment
        // manager. Whatever occupies R.id.content_main is swapped for the given fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
