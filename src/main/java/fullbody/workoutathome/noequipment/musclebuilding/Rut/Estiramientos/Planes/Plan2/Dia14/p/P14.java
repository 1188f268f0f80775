/*
 * Runs the rest countdown shown before an exercise. It reads the upcoming exercise's name,
 * description, GIF and video from static fields of Dia14, shows the GIF with Glide, and counts
 * down Dia14.timePause seconds on a text view and a progress bar. Pause, info, onPause and the
 * arrow buttons never stop a timer directly. They set isPaused or isCanceled, and each running
 * timer cancels itself on its next tick. Continue starts a new timer from timeRemaining. Finishing
 * or skipping replaces this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M14;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Every tick reads this flag, and once it is true the running timer cancels itself. Only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right arrows before navigating away, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds milliseconds, written on each live tick. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del siguiente
        ejercicio0Name = Dia14.ejercicio13;
        // These values fill the title and the GIF, and are copied into the detail screen's intent.
        ejercicioName = Dia14.ejercicio14;
        ejercicioDesc = Dia14.desc14;
        ejercicioGif = Dia14.gif14;
        ejercicioVideo = Dia14.video14;

        TextView title = layoutView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = layoutView.findViewById(R.id.gifImageView);
        // Only loads the GIF. Playback is started in onStart and continue, and stopped by pause,
        // info, onPause and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = layoutView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in the dark red color.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets 100 pixels on the existing params object in place.
        params.height = 100;

        // Final copies taken now, so the info listener sends the values as they were when the view
        // was created.
        final String tituloF = ejercicioName;
        final String descF = ejercicioDesc;
        final String gifF = ejercicioGif;
        final String videoF = ejercicioVideo;
        LinearLayout info = layoutView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the GIF and flags a pause so the countdown cancels itself on its
                        // next tick. Coming back from the detail screen does not resume it, so the
                        // user has to press continue.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", tituloF);
                        intent.putExtra("desc", descF);
                        intent.putExtra("gif", gifF);
                        intent.putExtra("video", videoF);
                        startActivity(intent);
                    }
                });

        TextView textPause = layoutView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // A number of seconds. Integer.parseInt throws NumberFormatException if the string is not
        // a plain integer.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = layoutView.findViewById(R.id.progressBar);
        // Draws the bar turned by 180 degrees, so its filled part is anchored at the opposite end.
        progressBar.setRotation(180);
        textView = layoutView.findViewById(R.id.timer);

        // Create a TTSManager
        ttsManager = new TTSManager();
        // Must run before any listener or timer calls initQueue.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 becomes 30000.
        long millisInFuture = duration * 1000;
        ImageView pausa = layoutView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true; // Detener el temporizador al pausar
                        // The "voz" preference counts as true when it has never been set.
                        if(sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(pause);
                        }
                    }
                });

        ImageView left = layoutView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true; // Detener el temporizador al pausar
                        // Both flags are raised so the countdown stops cancelling itself only
                        // after continue clears them.
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            // Announces the previous exercise, then swaps in M13 at once.
                            String textSpeech = ejercicio0Name;
                            ttsManager.initQueue(textSpeech);
                        }
                        loadFragment(new M13());
                    }
                });

        ImageView right = layoutView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true; // Detener el temporizador al pausar
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            // Skips the rest of the countdown, announcing the upcoming exercise
                            // and going straight to M14.
                            String textSpeech = ejercicioName;
                            ttsManager.initQueue(textSpeech);
                        }
                        loadFragment(new M14());
                    }
                });

        ImageView continuar = layoutView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(sharedPref.getBoolean("voz", true)) {
                            String weiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(weiter);
                        }
                        // Restarts the GIF and clears both flags, so the new timer's ticks are
                        // allowed to update the screen.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Shadows the outer value. The new countdown resumes from the last stored
                        // remainder, so a pause at 12400 ms continues from 12 seconds.
                        long millisInFuture = timeRemaining;
                        // Each press builds a new timer. The previous one has already cancelled
                        // itself once a flag was raised.
                        new CountDownTimer(millisInFuture, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    // Integer division truncates, so 12999 ms shows as 12.
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Gives the percent of the full rest left. With duration 30
                                    // that is 30000 / 300 = 100 at the start and 15000 / 300 = 50
                                    // halfway.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel(); // Parar el temporizador si se cancela
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Unlike the first countdown's finish, this path plays no whistle
                                // and speaks nothing before moving on.
                                loadFragment(new M14());
                            }
                        }.start();
                    }
                });


        // The first countdown starts as soon as the view is built, runs the full duration and
        // ticks every 100 ms.
        new CountDownTimer(
                millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Parar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference also counts as true when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textSpeech = ejercicioName;
                    ttsManager.initQueue(textSpeech);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again. The countdown still waits
        // for continue.
        gifImageView.startAnimation();
    }

    // Cuando el fragmento se detenga por completo:
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Besides stopping the GIF, it raises isPaused, so leaving the screen cancels the running
     * timer on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Set the flag to indicate that the timer is paused
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. getActivity() is used directly, so the
     * fragment must still be attached, and commit() schedules the change rather than running it
     * immediately.
     */
    public void loadFragment(Fragment exerciseFragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, exerciseFragment);
        ft.commit();
    }
}
