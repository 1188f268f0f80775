/*
 * Builds a rest countdown between Dia27's fifth and sixth exercises from static Dia27 fields, then
 * hands over to another screen through loadFragment. The flags isPaused and isCanceled are shared
 * by every click listener and by both timers. When either flag is set, the running timer cancels
 * itself on its next 100 ms tick, and timeRemaining keeps the last value seen so the continue
 * button can start a fresh timer from there. Pause, info and onPause only freeze progress, while
 * left and right also replace the fragment at once. Spoken cues and the whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseFragment6;

/**
 * Rest screen shown before exercise six of Dia27. It counts down the pause time, shows the coming
 * exercise, and then replaces itself with ExerciseFragment6. Left goes back to ExerciseFragment5
 * and right skips straight to ExerciseFragment6.
 */
public class P6 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia27.timePause; each onTick also uses it to scale the
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView; every spoken cue on this screen goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the continue button; a
     * timer that sees it set cancels itself instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; like isPaused, it stops the timer at
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when left returns to it; the other
     * fields describe the coming exercise.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads exercise data from static fields on Dia27: the fifth entry for the way back and
        // the sixth for the exercise coming up.
        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        //titulo
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //iconos
        ImageView imgSerie = view.findViewById(R.id.ejer6);  //icono serie
        imgSerie.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its color with the dark red; the height set
        // next is in pixels, not dp.
        imgSerie.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgSerie.getLayoutParams().height = 100;

        //info
        final String title = ejercicioName;
        // These final copies are captured by the listener below, so the detail screen receives the
        // values as they are when the view is built.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Halts the GIF and freezes the countdown before opening the detail activity; the
                // user must press continue to resume it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //obtener valor
        // Dia27.timePause must be an integer string, because parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30-second pause this gives 30000 ms for the first timer.
        long durationMills = duration * 1000;

        //boton pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so the cue is spoken unless the user has turned voice
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //boton izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick instead of updating a discarded view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                ExerciseFragment5 selectFragment = new ExerciseFragment5(); //pasar al fragment del ejercicio
                loadFragment(selectFragment);
            }
        });

        //boton derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                ExerciseFragment6 selectFragment = new ExerciseFragment6(); //pasar al fragment del ejercicio
                loadFragment(selectFragment);
            }
        });

        //botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags lets the new timer update the view; the old timer already
                // cancelled itself when it saw a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;
                // Restarts from the saved remaining time, not from the full pause; for example, if
                // paused at 12400 ms, the new timer runs 12.4 s more. Its onFinish moves on
                // without the whistle or voice.
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors to whole seconds, so 29999 ms shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to a percentage of the full pause: with a duration of 30,
                            // 15000 / 300 gives 50 and 30000 / 300 gives 100.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Calling cancel() is what actually stops a paused or cancelled timer;
                            // the flags alone only skip the view update.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        ExerciseFragment6 selectFragment = new ExerciseFragment6();
                        loadFragment(selectFragment);
                    }
                }.start();
            }
        });

        //contador
        new CountDownTimer(durationMills, 100) {
            // The first timer starts as soon as the view is built and runs the full pause, ticking
            // every 100 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // When the full pause runs out, the optional whistle plays, the next exercise name is
            // spoken, the bar is cleared, and ExerciseFragment6 replaces this screen.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                progressBar.setProgress(0);

                ExerciseFragment6 selectFragment = new ExerciseFragment6(); //pasar al fragment del ejercicio
                loadFragment(selectFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // frozen until continue is pressed.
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
        // Setting isPaused here makes the timer cancel itself on its next tick while the fragment
        // is in the background.
        isPaused = true;
    }

    /**
     * Swaps whatever sits in the activity's content_main container for the given fragment; with no
     * addToBackStack, back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
