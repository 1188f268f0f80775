/*
 * Runs the rest countdown before exercise 15 of this stretching routine, taking the exercise's
 * name, description, gif, video and pause length from static fields on EstMusc02. onCreateView
 * lays out the screen and starts a 100 ms ticking countdown that refreshes the seconds label and
 * progress bar and records the time left in timeRemaining. The info, pausa, left and right
 * controls and onPause set isPaused or isCanceled, and the live countdown cancels itself on the
 * following tick; continuar builds a new countdown from timeRemaining. A finished countdown, or a
 * tap on left or right, makes loadFragment replace the content area with M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M15;

public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from EstMusc02.timePause; it is also the base of the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * While this is true, the running countdown cancels at its next tick, up to 100 ms after the
     * flag is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which navigate away, so the old countdown stops rather than
     * touching a replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Last time left seen by a running countdown; it is updated only on unpaused ticks, read by
     * continuar, and is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtenemos ids de ejercicios 14 y 15
        ejercicio0Name = EstMusc02.ejercicio14;
        ejercicioName = EstMusc02.ejercicio15;
        ejercicioDesc = EstMusc02.desc15;
        ejercicioGif = EstMusc02.gif15;
        ejercicioVideo = EstMusc02.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif15 string; the lifecycle methods and buttons start and
        // stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise 15's slot in the icon row with a dark red tint.
        ImageView ice = view.findViewById(R.id.ejer15);
        ice.setImageResource(R.drawable.ic_ejercicios);
        ice.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ice.getLayoutParams();
        // The height is in pixels and is applied at layout, after this method returns.
        layoutParams.height = 100;

        // Final locals let the info listener pass along the values read when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLay = view.findViewById(R.id.info);
        infoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Para al gif
                gifImageView.stopAnimation();
                //Pausa variable
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //Recuperamos el tiempo elegido de pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String timePause = EstMusc02.timePause;
        // A non-numeric timePause throws NumberFormatException; for example, "20" gives 20.
        duration = Integer.parseInt(timePause) ;

        //Declaramos el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other end as the rest runs down.
        progressBar.setRotation(180);

        //Declaramos el Timer
        textView = view.findViewById(R.id.timer);

        //SONIDO
        ttsManager = new TTSManager();
        // A single TTS manager serves all spoken cues on this screen.
        ttsManager.init(getContext());

        //Cálculo para milisegundos
        final long millis= duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Para al gif
                gifImageView.stopAnimation();

                //Pausa variable
                isPaused = true;

                //SONIDO VOZ
                boolean checkSoundVoice = sharedPref.getBoolean("voz",true);
                if (checkSoundVoice) {
                    Resources resources = getResources();
                    String pause = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausa varibles
                isPaused = true;
                // Setting isCanceled as well halts the countdown before the fragment is swapped
                // out.
                isCanceled = true;

                //SONIDO VOZ
                boolean checkSoundVoice = sharedPref.getBoolean("voz",true);
                if (checkSoundVoice) {
                    String action = ejercicio0Name;
                    ttsManager.initQueue(action);
                }
                // Returns to exercise 14, speaking ejercicio0Name; right speaks ejercicioName
                // instead.
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausa varibles
                isPaused = true;
                isCanceled = true;

                //SONIDO VOZ
                boolean checkSoundVoice = sharedPref.getBoolean("voz",true);
                if (checkSoundVoice) {
                    String action = ejercicioName;
                    ttsManager.initQueue(action);
                }
                // Ends the rest early and opens exercise 15.
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SONIDO VOZ
                boolean checkSoundVoice = sharedPref.getBoolean("voz",true);
                if (checkSoundVoice) {
                    Resources resources = getResources();
                    String pause = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                //Empezar el gif
                gifImageView.startAnimation();
                // The flags must be cleared first, or the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // The old timer cancelled itself, so a new one starts from timeRemaining; with
                // 8700 ms saved it runs for 8700 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still based on the full duration, so the bar picks up at the level
                            // it had when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only opens M15; the whistle and the spoken name belong to
                        // the first countdown.
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        //Countdown
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //Timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Progressbar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling happens here because the flags are read only on ticks; the label
                    // and bar stay at their last values.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //SONIDO PITO
                boolean checkSoundXilofono = sharedPref.getBoolean("pito",true);
                if (checkSoundXilofono){
                    SoundPool.playWhistle(getContext());
                }
                //SONIDO VOZ
                boolean checkSoundVoice = sharedPref.getBoolean("voz",true);
                if (checkSoundVoice) {
                    String action = ejercicioName;
                    ttsManager.initQueue(action);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; the countdown stays stopped after onPause until continuar is
        // tapped.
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
        // Going to the background pauses the rest, so the countdown cancels on its next tick.
        isPaused = true;
    }

    //ENVIO DE FRAGMENT
    public void loadFragment(Fragment fragment){
        // Valid only while the fragment is attached, since getActivity() supplies the fragment
        // manager; the given fragment replaces content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
