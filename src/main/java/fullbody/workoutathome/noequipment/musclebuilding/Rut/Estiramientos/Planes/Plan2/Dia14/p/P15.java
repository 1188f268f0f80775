/*
 * Counts down the rest period before the next exercise. The upcoming exercise's data is read from
 * static Dia14 fields, its GIF is shown with Glide, and Dia14.timePause seconds are counted down
 * on a text view and a rotated progress bar. Pausing, opening details, onPause and the arrows only
 * raise isPaused or isCanceled, and each timer cancels itself on its next tick once a flag is set.
 * Continue starts a fresh timer from timeRemaining. On finish or skip, loadFragment swaps in
 * another fragment in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick, and once it is true the running timer cancels itself. Only continue
     * resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised by both arrow buttons before navigating away, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, written on each live tick. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left arrow. The rest describe
     * the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del siguiente
        ejercicio0Name = Dia14.ejercicio14;
        // These values feed the title, the GIF and the intent for the detail screen.
        ejercicioName = Dia14.ejercicio15;
        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;

        TextView title = layoutView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = layoutView.findViewById(R.id.gifImageView);
        // Glide only loads the image. Animation is started in onStart and continue, and stopped by
        // pause, info, onPause and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = layoutView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's visible pixels entirely in the dark red color.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Changes the height to 100 pixels on the params object that is already attached.
        params.height = 100;

        // Final snapshots are captured by the info listener, so the intent carries the values from
        // view creation.
        final String tituloF = ejercicioName;
        final String descF = ejercicioDesc;
        final String gifF = ejercicioGif;
        final String videoF = ejercicioVideo;
        LinearLayout info = layoutView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flags a pause so the timer cancels on its next tick. Returning from the
                        // detail screen leaves it stopped until continue is pressed.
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

        // Seconds of rest. parseInt throws NumberFormatException on a string that is not a plain
        // integer.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = layoutView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees anchors the bar's filled part at the opposite end.
        progressBar.setRotation(180);
        textView = layoutView.findViewById(R.id.timer);

        // Create a TTSManager
        ttsManager = new TTSManager();
        // Has to happen before any initQueue call from the listeners or timers.
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000.
        long millisInFuture = duration * 1000;
        ImageView pausa = layoutView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true; // Detener el temporizador al pausar
                        // An unset "voz" preference is treated as true.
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
                        // Raising both flags makes any running timer cancel itself until continue
                        // resets them.
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            // Speaks the previous exercise's name and swaps in M14 without
                            // waiting.
                            String textSpeech = ejercicio0Name;
                            ttsManager.initQueue(textSpeech);
                        }
                        loadFragment(new M14());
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
                            // Cuts the rest short, announcing the upcoming exercise and loading
                            // M15 directly.
                            String textSpeech = ejercicioName;
                            ttsManager.initQueue(textSpeech);
                        }
                        loadFragment(new M15());
                    }
                });

        ImageView continuar = layoutView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Announces the resume, then restarts the GIF and clears both flags so the
                        // new timer may update the views.
                        if(sharedPref.getBoolean("voz", true)) {
                            String weiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(weiter);
                        }
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Shadows the outer variable. Resuming after a pause at 8700 ms counts on
                        // from 8 seconds.
                        long millisInFuture = timeRemaining;
                        // A new timer is made on every press. The old one has already cancelled
                        // itself once a flag was raised.
                        new CountDownTimer(millisInFuture, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    // Whole seconds by truncation, so 8999 ms shows 8.
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Percent of the full rest remaining. With duration 20 that is
                                    // 20000 / 200 = 100 at the start and 5000 / 200 = 25 later.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel(); // Parar el temporizador si se cancela
                                }
                            }

                            @Override
                            public void onFinish() {
                                // This finish path skips the whistle and speech that the first
                                // countdown's finish performs.
                                loadFragment(new M15());
                            }
                        }.start();
                    }
                });


        // Started when the view is created, running the full rest and ticking every 100 ms.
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
                // The "pito" preference defaults to true when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textSpeech = ejercicioName;
                    ttsManager.initQueue(textSpeech);
                }
                // Clears the bar before replacing the fragment.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF on becoming visible. The countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    // Cuando el fragmento se detenga por completo:
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Also raises isPaused, so leaving the screen cancels the running timer on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Set the flag to indicate that the timer is paused
        isPaused = true;
    }

    /**
     * Swaps the content_main container's fragment. getActivity() is dereferenced directly, so the
     * fragment must be attached, and commit() schedules the transaction instead of running it at
     * once.
     */
    public void loadFragment(Fragment exerciseFragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, exerciseFragment);
        ft.commit();
    }
}
