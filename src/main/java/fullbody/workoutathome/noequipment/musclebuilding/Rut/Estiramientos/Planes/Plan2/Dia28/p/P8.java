/*
 * Runs the timed rest that comes before the ninth exercise of this day's plan, with the exercise's
 * name, description, GIF and video read from static Dia28 fields. The pause length in seconds
 * comes from Dia28.timePause. A CountDownTimer ticks every 100 ms, writing whole seconds and a
 * remaining percentage to the screen and storing timeRemaining. The info, pause, left and right
 * controls only raise isPaused or isCanceled, and the running timer cancels itself on its next
 * tick when it sees either flag. Continue clears both flags and starts a new timer from
 * timeRemaining. The end of the countdown and the right button replace this fragment with M8; left
 * replaces it with M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.M8;

public class P8 extends Fragment {

    /**
     * Pause length in whole seconds, used both to build the timer length and as the base of the
     * progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read by every timer callback: while either flag is true, a tick cancels its timer instead of
     * updating the view. isCanceled is raised only by the left and right buttons, right before the
     * fragment is replaced.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name is the name of the exercise before this one, spoken when the left button goes
     * back to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, so it is
     * still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this step's icon dark red and sets its height in its layout params to 100 pixels,
        // not dp.
        ImageView img = v.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Set the desired height in pixels
        int height = 100;

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = height;

        // Effectively final copies captured by the info listener; they hold the values the fields
        // had when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, and it stays stopped after
                // the user returns until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // enviamos los datos del ejercicio al DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Default preferences hold the "voz" (spoken cues) and "pito" (whistle) switches, each
        // treated as on when it has never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obteniendo el tiempo de la pausa
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so the falling progress value shrinks it from
        // the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long. timePause must parse as an integer,
        // or parseInt throws, and it must be above zero, because each tick divides by duration *
        // 10.
        long durationInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises isPaused; the active timer stops itself on its next tick, within
                // about 100 ms, and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queueMode);
                }
            }
        });

        ImageView l = v.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of writing to this view after M7 takes its place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicio0Name;
                    ttsManager.initQueue(queueMode);
                }
                loadFragment(new M7());
            }
        });

        ImageView r = v.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flag handling as the left button, but the current exercise's name is
                // announced and M8 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicioName;
                    ttsManager.initQueue(queueMode);
                }
                loadFragment(new M8());
            }
        });

        ImageView con = v.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken cue, GIF restart and flag reset all come before the new timer starts,
                // so its first tick is not cancelled by a leftover flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queueMode);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // A new timer is built from timeRemaining because the earlier one has already
                // cancelled itself.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full pause length stays the divisor, so resuming at 12,000 ms of
                            // a 30 s pause gives 12000 / 300 = 40 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // When this timer runs out it moves on to M8 without the whistle or the spoken
                    // name that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, so the countdown runs without any user action.
        new CountDownTimer(durationInMillis, 100) { // 100 refreshes the text every 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2,900 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration * 10 gives a percent: with a 30 s
                    // pause, 15,000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // remaining percentage
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancels the timer
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido cuando el temporizador haya finalizado
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicioName;
                    ttsManager.initQueue(queueMode);
                }
                // Sets the bar to zero, because the last tick can leave a small value, before the
                // fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: it starts in onStart and stops in onStop and onPause.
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
        // Leaving the foreground also pauses the countdown, and only the continue button starts it
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached. The transaction
        // swaps whatever fills content_main and is committed asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
