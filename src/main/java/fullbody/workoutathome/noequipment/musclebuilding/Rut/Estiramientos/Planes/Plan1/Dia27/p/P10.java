/*
 * Runs the rest countdown shown before exercise eleven of the Dia27 set, taking that exercise's
 * name, description, gif and video from static fields of Dia27 and the rest length in seconds from
 * Dia27.timePause. A CountDownTimer started at the end of onCreateView ticks every 100 ms,
 * updating the seconds text and the progress bar. When it finishes it can whistle and speak the
 * exercise name, then swaps in M11. The pause, info, left and right controls and onPause all set
 * the shared isPaused or isCanceled flags, and the next tick of any running timer then calls
 * cancel(). Resume starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Dia27 in onCreateView. Here ejercicio0Name is Dia27.ejercicio09, and it is the
     * name spoken when the left control goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick of either timer reads these two flags. If either is true, the tick calls cancel()
     * and does not update the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Resume restarts from this
     * value, so it is still 0 if resume is tapped before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio09;
        ejercicioName = Dia27.ejercicio10;
        ejercicioDesc = Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the Dia27.gif10 source into the view. Playback is toggled separately with
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set as 100 pixels directly on the layout params. This takes effect at the
        // first layout, since the view has not been measured yet inside onCreateView.
        ejerImage.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen gets the values read at
        // creation.
        final String titulo0 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opens the detail screen with the "titulo", "desc", "gif" and "video" extras. It also
        // marks the countdown paused, so the running timer cancels on its next tick and stays
        // stopped until resume is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest, for example "10" gives duration 10 and duration1 10000 ms.
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializa el temporizador con CountDownTimer
        long duration1 = duration * 1000;

        ImageView pausaW = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself on its next tick. timeRemaining
        // keeps the last value written before the pause.
        pausaW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) { // si esta true
                    String shake = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(shake);
                }
            }
        });

        ImageView ezq = (ImageView) view.findViewById(R.id.left);
        // Goes back by speaking the previous exercise's name and loading M9. Both flags are set
        // first, so the running countdown cancels on its next tick instead of updating the
        // replaced screen.
        ezq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // si esta true
                    String clase = ejercicio0Name;
                    ttsManager.initQueue(clase);
                }
                Fragment classF = new M9();
                loadFragment(classF);
            }
        });

        ImageView der = (ImageView) view.findViewById(R.id.right);
        // Skips the rest by speaking this exercise's name and loading M10 immediately. It cancels
        // the countdown through the flags in the same way as the left control.
        der.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // si esta true
                    String clase = ejercicioName;
                    ttsManager.initQueue(clase);
                }
                Fragment classF = new M10();
                loadFragment(classF);
            }
        });

        ImageView reanudar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags before starting the new timer, because a tick that sees either flag
        // set cancels itself. This timer's onFinish loads M10 without the whistle or spoken name.
        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) { // si esta true
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: millisUntilFinished divided by
                            // duration*10 gives the remaining percentage of the full rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador se ha pausado o cancelado, cancela la cuenta atrás
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment classF = new M10();
                        loadFragment(classF);
                    }
                }.start();
            }
        });

        // Configura un contador de cuenta atrás con cuenta regresiva
        new CountDownTimer(duration1, 100) { // 0,1s = 100

            // Each tick that runs while not paused refreshes the whole seconds shown, the bar and
            // timeRemaining, which resume depends on.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Worked example with duration 10: at 7500 ms left, 7500 / (10*10) = 75 for
                    // the bar, while the text shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador se ha pausado o cancelado, cancela la cuenta atrás
                    cancel();
                }
            }

            // Reached only when the full rest runs out. Whistles unless "pito" is stored false,
            // speaks the exercise name if speech is on, empties the bar and replaces this fragment
            // with M10.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) { // si esta true
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) { // si esta true
                    String clase = ejercicioName;
                    ttsManager.initQueue(clase);
                }

                progressBar.setProgress(0);
                Fragment classF = new M10();
                loadFragment(classF);
            }
        }.start();

        return view;
    }

    /**
     * Only the gif restarts here. A countdown paused by onPause stays stopped until resume is
     * tapped.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Stop Animation
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so any running timer cancels on its next tick.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever occupies content_main. getActivity() is
     * dereferenced, so this needs the fragment to be attached, and the commit is applied
     * asynchronously by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
