/*
 * Runs the timed rest screen shown before exercise twelve of this day's plan. It shows that
 * exercise's name and animated image from Dia03, counts down Dia03.timePause seconds with a number
 * and a progress bar, and then moves on to M12. The buttons and onPause steer the countdown only
 * through the isPaused and isCanceled flags. Each running timer checks those flags on every tick
 * and cancels itself when either is set. timeRemaining keeps the last shown time, so continue can
 * start a fresh timer from that point. Voice prompts and the end whistle follow the voz and pito
 * preferences, which both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause. A running timer notices it only on
     * its next tick, and ticks are requested every 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared only by continue. Either flag on its
     * own is enough to stop a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. It starts at 0, so a
     * continue pressed before any tick has run starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener nombres y gifs de ejercicios
        ejercicio0Name = Dia03.ejercicio11;
        // ejercicio0Name is the preceding exercise, which is spoken when going back. The other
        // four fields describe exercise twelve, the one this pause leads into.
        ejercicioName = Dia03.ejercicio12;
        ejercicioDesc = Dia03.desc12;
        ejercicioGif = Dia03.gif12;
        ejercicioVideo = Dia03.video12; //video

        //titulo del ejercicio actual
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //info animated gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icono del ejercicio actual
        ImageView ejercicio = view.findViewById(R.id.ejer12);
        // Marks exercise twelve's icon in the layout's exercise row as the current one. It gets a
        // red tint and a height of 100 pixels, set on the existing layout params, which applies
        // when the new view is first laid out.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicio.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        //AYUDA INFO
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen stops the animation and pauses the countdown. Nothing clears
        // isPaused on return, so the timer stays stopped until continue is pressed; onStart
        // restarts only the animation.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //LAUNCHING INFO
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //Texto de "Preparate!"
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //establecer el tiempo de pausa
        duration = Integer.parseInt(Dia03.timePause);

        // Barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Reducir gradualmente el progreso

        // TextView para el tiempo restante
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS:
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //COUNTDOWN TIMER
        long durationMillis = (duration * 1000);

        //PAUSA
        ImageView img_pausa = view.findViewById(R.id.pausa);
        // Stops the animation and the timer, which cancels on its next tick. timeRemaining keeps
        // the last shown value for continue.
        img_pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; //temporizador pausado
                //PLAY SONIDOS / AUDIO
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        // PREVIOUS EXERCISE
        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the current timer before the previous exercise is announced and M11 is
        // shown.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; //temporizador pausado
                isCanceled = true;
                // PLAY SONIDOS / AUDIO
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M11());
            }
        });

        // NEXT EXERCISE
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; //temporizador pausado
                isCanceled = true;
                // PLAY SONIDOS / AUDIO
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M12());
            }
        });

        // CONTINUAR
        ImageView img_continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining instead of the full pause. For example, after
        // pausing with 6400 ms left, the new timer runs 6.4 s. When it ends it goes to M12 without
        // the whistle or the spoken name that the first timer gives.
        img_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //PLAY SONIDOS / AUDIO
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }

                // Play animated gif again
                gifImageView.startAnimation();

                isPaused = false; //temporizador
                isCanceled = false;

                // Calcular el tiempo restante
                long durationMillis = timeRemaining;

                new CountDownTimer(durationMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Integer division turns the remaining time into a share of the whole
                            // pause. With a 10 s pause the divisor is 100, so 7000 ms left gives
                            // 70.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante para la siguiente pausa
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built. durationMillis is Dia03.timePause read as whole
        // seconds times 1000; a value that is not a plain integer makes parseInt throw
        // NumberFormatException earlier.
        new CountDownTimer(durationMillis, 100) { //timer en milisegundos, countdownInterval en milisegundos

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds rounded down, so 6400 ms left reads 6 and the last
                    // second reads 0.
                    textView.setText("" + (millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante para la siguiente pausa
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only if the pause was not interrupted. The optional whistle and the spoken name
            // of exercise twelve come first, then the bar is emptied and M12 replaces this screen.
            public void onFinish() {
                // PITO DE FIN DE PAUSA
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //PLAY SONIDOS / AUDIO
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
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
        // Leaving the foreground also stops the countdown, so it cannot finish and switch screens
        // in the background. Continue resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of the host activity's R.id.content_main. getActivity() must be
     * non-null, so the fragment must still be attached. The fragment manager carries out the
     * commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
