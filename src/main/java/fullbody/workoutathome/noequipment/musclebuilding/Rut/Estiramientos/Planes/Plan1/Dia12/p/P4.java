/*
 * Runs a rest countdown before the fourth exercise of the Dia12 day. onCreateView reads the
 * upcoming exercise's name, description, gif and video from static Dia12 fields, fills the shared
 * pause layout and at once starts a CountDownTimer that ticks every 100 ms. The timer, the button
 * listeners and onPause share the isPaused, isCanceled and timeRemaining fields. Anything that
 * pauses or leaves the screen sets a flag, and the running timer cancels itself on its next tick
 * after saving the time left. Resuming starts a new timer from the saved value, and every exit
 * calls loadFragment, which swaps R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.Exercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.Exercise4Fragment;

/**
 * Rest screen shown before the fourth exercise of this day; it counts down Dia12.timePause seconds
 * and then replaces itself with Exercise4Fragment. Left goes back to Exercise3Fragment, right skips
 * ahead to Exercise4Fragment.
 */
public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this rest. The other four describe the upcoming one
     * and are passed on to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Created and initialised in onCreateView before any listener or timer can use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Timers read it on every tick,
     * so a pause takes effect within about 100 ms.
     */
    private  boolean isPaused = false;
    /**
     * Set only when leaving for another fragment. The resume button clears it together with
     * isPaused.
     */
    private  boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. Resume restarts the count from
     * here, and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView tituloEjercicio;

        // Name of the previous exercise, spoken when the user steps back to Exercise3Fragment.
        ejercicio0Name = Dia12.ejercicio03;

        ejercicioName = Dia12.ejercicio04;
        ejercicioDesc = Dia12.desc04;
        ejercicioGif = Dia12.gif04;
        ejercicioVideo = Dia12.video04;

        tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels. It is applied when the view is first laid out, after
        // onCreateView returns.
        ejer4.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // gif, but the timer stays stopped until resume is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });


        // Pause
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia12.timePause is not a whole number.
        // The value must also be above zero, because duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar= view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a pause of 20 gives 20000.
        final long durationMillis = duration * 1000;

        // Botones Pausa
        // pause
        ImageView btPausa = view.findViewById(R.id.pausa);
        btPausa.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gifImageView.stopAnimation();
                                isPaused = true;
                                // The 'voz' preference is read on every click, so a change in
                                // settings applies at once. It defaults to true when never set.
                                boolean isVoz = sharedPref.getBoolean("voz", true);
                                if(isVoz) {
                                    String voz = getResources().getString(R.string.sn_pause);
                                    ttsManager.initQueue(voz);
                                }

                            }
                        }
                );

        // left
        ImageView posterior =  view.findViewById(R.id.left);
        posterior.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPaused = true;
                                // Both flags are set before the fragment is replaced, so the
                                // running timer cancels itself on its next tick instead of writing
                                // to a detached view.
                                isCanceled = true;
                                boolean isVoz = sharedPref.getBoolean("voz", true);
                                if(isVoz) {
                                    String to_speak = ejercicio0Name;
                                    ttsManager.initQueue(to_speak);
                                }
                                loadFragment(new Exercise3Fragment());
                            }
                        }
                );

        // right
        ImageView siguiente =  view.findViewById(R.id.right);
        siguiente.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPaused = true;
                                isCanceled = true;
                                boolean isVoz = sharedPref.getBoolean("voz", true);
                                if(isVoz) {
                                    String to_speak = ejercicioName;
                                    ttsManager.initQueue(to_speak);
                                }
                                // Skips the rest of the countdown and goes straight to the
                                // exercise.
                                loadFragment(new Exercise4Fragment());
                            }
                        }
                );

        // Continuar Pausa
        // Resume
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isVoz = sharedPref.getBoolean("voz", true);
                                if(isVoz) {
                                    String voz = getResources().getString(R.string.sn_weiter);
                                    ttsManager.initQueue(voz);
                                }
                                gifImageView.startAnimation();
                                isPaused = false;
                                isCanceled = false;
                                // Timer
                                long timeRestante = timeRemaining;
                                // A fresh timer starts on every resume. A second tap on resume
                                // before a pause starts a second timer, and both write to the view
                                // and load Exercise4Fragment when done.
                                new CountDownTimer(timeRestante, 100) {

                                    @Override
                                    public void onTick(long millis) {
                                        if (isPaused || isCanceled) {
                                            cancel();
                                        } else {
                                            textView.setText(String.valueOf(millis / 1000));
                                            int progress = (int) (millis / (duration * 10));
                                            progressBar.setProgress(progress);
                                            timeRemaining = millis;
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Unlike the first timer's onFinish, this path plays no
                                        // whistle and speaks no name before moving on.
                                        loadFragment(new Exercise4Fragment());
                                    }

                                }.start();
                            }
                        }
                );

        // Timer
        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millis) {
                // Pausing is cooperative: the flag is only seen here, so cancel happens at the
                // next 100 ms tick.
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    // Maps time left to a value falling from 100 to 0. With duration 20, 20000 ms
                    // gives 20000 / 200 = 100, and 5000 ms gives 25.
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause the resume timer starts from the
                    // last value shown.
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the 'pito' preference is true, which is also its
                // default.
                boolean isPito = sharedPref.getBoolean("pito", true);
                if(isPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    String to_speak = ejercicioName;
                    ttsManager.initQueue(to_speak);
                }
                // Cleared because the last tick can leave a small nonzero value on the bar.
                progressBar.setProgress(0);
                loadFragment(new Exercise4Fragment());
            }

        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, such as on return from
        // DetailActCls. The countdown is left as it was.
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
        // Leaving the screen stops the countdown. Only the resume button clears the flag again.
        isPaused = true;
    }

    /**
     * getActivity() returns null once the fragment is detached, so this must run while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
