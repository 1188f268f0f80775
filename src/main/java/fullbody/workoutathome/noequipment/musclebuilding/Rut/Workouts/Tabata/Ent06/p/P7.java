/*
 * Runs the rest countdown shown before the exercise stored in Tabata06Act's ejercicio07 fields,
 * showing that exercise's name and GIF, counting down Tabata06Act.timePause seconds, then
 * replacing itself with M7 in R.id.content_main. The timers and the buttons share isPaused,
 * isCanceled and timeRemaining: the buttons only set flags, and a running timer cancels itself on
 * its next tick once either flag is set, while each normal tick records the milliseconds left. The
 * continue button starts a fresh timer from timeRemaining, so pausing and then continuing resumes
 * where the count stopped. The left and right buttons stop the countdown and jump to M6 or M7.
 * Voice and whistle cues follow the "voz" and "pito" preferences, both treated as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;


    /**
     * ejercicio0Name holds Tabata06Act.ejercicio06 and is spoken only when going back to M6; the
     * other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds; it sets the first timer's length and is the divisor in the progress
     * formula of both timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value stored by a tick; the continue timer starts from it and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @SuppressLint({"SourceLockedOrientationActivity", "UseCompatLoadingForDrawables"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // These are static fields read once here, so Tabata06Act must have filled them before this
        // fragment's view is created.
        ejercicio0Name = Tabata06Act.ejercicio06;
        ejercicioName = Tabata06Act.ejercicio07;
        ejercicioDesc = Tabata06Act.desc07;
        ejercicioGif = Tabata06Act.gif07;
        ejercicioVideo = Tabata06Act.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image07 = root.findViewById(R.id.ejer7);
        image07.setImageResource(R.drawable.ic_ejercicios);
        image07.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image07.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        int newHeightInPixels = 100; // set the new height in pixels here
        params.height = newHeightInPixels;


        // Final locals snapshot the four values that the info listener copies into the detail
        // activity's extras.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout buttonInfo = root.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the countdown cancel itself on its next tick while the
                // detail screen is open; coming back does not resume it, only the continue button
                // does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descanso = root.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        //Sounds y Voice

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, so the view would fail to build.
        duration = Integer.parseInt(Tabata06Act.timePause);


        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Para en vez de empezar arriba empiece abajo
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer, e.g. a pause of 20 gives 20000.
        final long finalDuration = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing does not call cancel here; the running timer notices the flag on its
                // next tick and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current countdown stops before this fragment is
                // replaced; the previous exercise's name is announced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: announces the upcoming exercise and moves straight
                // to M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its first tick is not treated
                // as a pause.
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored timeRemaining; this timer's onFinish goes to M7 without
                // the whistle or voice cue that the first timer plays.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en función del tiempo restante y la duración total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador si el usuario hace clic en el botón pausa o el fragmento está siendo destruido
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });

        // Crea un nuevo temporizador de cuenta regresiva con la duración deseada
        CountDownTimer timer = new CountDownTimer(finalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // With duration 20 the count starts at 20000 ms; a tick at 15999 ms shows 15
                // (integer division) and sets progress 15999 / (20 * 10) = 79, i.e. hundredths of
                // the pause still left.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en función del tiempo restante y la duración total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si el usuario hace clic en el botón pausa o el fragmento está siendo destruido
                }
            }

            // Reached only if no tick saw a set flag; plays the whistle, speaks the next
            // exercise's name, empties the bar and moves to M7, in that order.
            public void onFinish() {
                // Reproduce el sonido 'final' cuando el temporizador llega a cero

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Pone la barra de progreso en 0
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        // Comienza el temporizador
        timer.start();



        return root;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until the continue
        // button is pressed.
        super.onStart();
        // Inicia la animación cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the foreground sets isPaused, so the countdown cancels itself on its next tick
        // instead of running in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // getActivity() must return the host, so this may only run while the fragment is attached;
        // replace keeps a single fragment in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
