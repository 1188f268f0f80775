/*
 * Runs the countdown rest screen before the eleventh exercise of the same day's routine. The
 * screen shows the exercise's title and GIF, speaks cues if enabled and moves on to M11 when the
 * pause ends. The back button returns to M10 instead. Every button handler and both possible
 * timers coordinate through the shared fields isPaused, isCanceled and timeRemaining. A timer
 * never stops immediately: it checks the flags on each 100 ms tick and cancels itself once either
 * flag is set.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * ejercicio0Name is the name of the preceding exercise (index 10), which is spoken when the
     * user goes back. The remaining fields describe exercise 11.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia27.ejercicio10;
        ejercicioName = Dia27.ejercicio11;
        ejercicioDesc = Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Copied into final locals so that the anonymous click listener below can capture them and
        // pass them to the detail activity.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ImageView icono = (ImageView) view.findViewById(R.id.ejer11);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights slot 11 in the progress row, with a fixed height of 100 pixels.
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity starts means the countdown halts on its next
                // tick and does not restart on its own, because isPaused stays true until continue
                // is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is read in seconds. For example, "20" yields 20000 ms for the countdown below.
        // A zero value would make the progress divisor zero.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long durationMillis = duration*1000;
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown only through the flag. The remaining time already saved by
                // the last tick is what continue resumes from.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    // Plays the localized "pause" phrase through text-to-speech when voice cues
                    // are on.
                    String beep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(beep);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancels the countdown for good before leaving for M10, so a late tick cannot
                // call loadFragment after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String beep = ejercicio0Name;
                    ttsManager.initQueue(beep);
                }
                loadFragment(new M10());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String beep = ejercicioName;
                    ttsManager.initQueue(beep);
                }
                // Skips the rest of the pause and goes straight to the eleventh exercise after
                // announcing its name.
                loadFragment(new M11());
            }
        });

        final ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String beep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(beep);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clears both flags before starting the new timer. Otherwise the new timer would
                // cancel itself on its first tick.
                isCanceled = false;
                final long millisInFuture = timeRemaining;

                // A fresh timer is created because a cancelled CountDownTimer keeps its original
                // length. timeRemaining, for example 8400 ms, becomes its new total.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the original full duration, so the bar continues
                            // from where it stopped. For example, with a 20-second pause, 8400 ms
                            // left gives 8400 / 200 = 42.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume navigates to M11 without the whistle or
                        // voice announcement.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        // The initial countdown over the full pause. Each tick stores the remaining time so that a
        // later resume can start from it.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    // The whistle and the spoken exercise name both play before the fragment is
                    // replaced.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String Ejercicio = ejercicioName;
                    ttsManager.initQueue(Ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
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
        // Any lifecycle pause, such as leaving the app, leaves the countdown stopped until the
        // user presses continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        FragmentManager fManager;
        fManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        // Swaps the next screen into content_main. The transaction is committed immediately,
        // without adding to the back stack.
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
