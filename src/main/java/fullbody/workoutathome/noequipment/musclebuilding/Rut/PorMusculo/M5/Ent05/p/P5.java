/*
 * Runs the timed rest before the fifth exercise of this routine, taking that exercise's name,
 * description, GIF and video, and the rest length, from static fields of M5_5Activity. A countdown
 * with 100 ms ticks writes the whole seconds left and a progress value, and saves its remaining
 * milliseconds in timeRemaining. Pause, info and onPause raise isPaused so the countdown stops
 * itself, and continue starts a replacement from timeRemaining. A finished countdown or the next
 * button swaps in M5, and back swaps in M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M5;

public class P5 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, next and onPause and lowered only by continue; a tick that sees
     * it cancels its countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next before leaving; continue lowers it again.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable para guardar el tiempo restante
    private GifImageView gifImageView;

    //clase responsable de mostrar un ejercicio
    // en particular
    String ejercicio0Name;
    /**
     * ejercicio0Name is the exercise before this rest, used only when going back; this field and
     * those below belong to the fifth exercise.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from static state on every view creation: index 04 is the exercise before this
        // rest and 05 the one after it.
        ejercicio0Name = M5_5Activity.ejercicio04;
        ejercicioName = M5_5Activity.ejercicio05;
        ejercicioDesc = M5_5Activity.desc05;
        ejercicioGif = M5_5Activity.gif05;
        ejercicioVideo = M5_5Activity.video05;

        // Captured by the info listener to fill the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //TextView

        TextView textTituc = root.findViewById(R.id.titulo);
        textTituc.setText(ejercicioName);

        //GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ImageView
        ImageView ejer5 = root.findViewById(R.id.ejer5);
        // The fifth step marker shows the exercise icon, recoloured dark red by an SRC_IN filter
        // that keeps only the icon's shape.
        ejer5.setImageResource(R.drawable.ic_ejercicios);

        // Obtener el color del recurso
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);

        // Aplicar el filtro de color
        ejer5.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Raw pixels, not dp; only the height of the existing layout params is changed.
        int customSizeInPixels = 100;
        // Obtener los parámetros de diseño del ImageView
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();

        // Establecer las nuevas dimensiones
        layoutParams.height = customSizeInPixels;

        //LinearLayout
        LinearLayout uberMenu = root.findViewById(R.id.info);
        // Stops the GIF and the countdown before opening the detail screen; coming back restarts
        // the GIF through onStart but not the countdown.
        uberMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);

                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });

        //TextView
        TextView textParar = (TextView) root.findViewById(R.id.textPausa);
        textParar.setText(R.string.preparate);

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de duracion
        duration = Integer.parseInt(M5_5Activity.timePause);

        // Progress Bar
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        //rotar el progressbar
        progressBar.setRotation(180);

        //Text View
        textView = (TextView) root.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        // Speech is queued only while the "voz" preference is true, which is also its default.
        ttsManager.init(getContext());

        CountDownTimer mCountDownTimer;
        // duration comes from Integer.parseInt on timePause, which throws NumberFormatException
        // for a non-integer; multiplying by 1000 gives milliseconds, e.g. 20 becomes 20000.
        long mInitialTime = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        // Stops the GIF and the countdown, then speaks the pause phrase; timeRemaining keeps the
        // value from the last tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean tts_active = sharedPref.getBoolean("voz", true);

                //Play voz synth
                if (tts_active) {
                    String text_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_pause);
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        // Goes back to M4, announcing the fourth exercise, after raising both flags so the live
        // countdown quits.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean tts_active = sharedPref.getBoolean("voz", true);

                //Play voz synth
                if (tts_active) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        // Jumps straight to M5 and speaks its name; no whistle is played on this path.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean tts_active = sharedPref.getBoolean("voz", true);

                //Play voz synth
                if (tts_active) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes from timeRemaining with a new countdown, e.g. 8700 ms left shows 8 at once. Its
        // finish loads M5 without the whistle or speech of the first countdown.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean tts_active = sharedPref.getBoolean("voz", true);

                //Play voz synth
                if (tts_active) {
                    String text_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Share left in hundredths: duration 20 and 5000 ms remaining give
                            // 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //Llamar el timer
        mCountDownTimer = new CountDownTimer(mInitialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // At the first tick the value is close to 100, and it falls to near 0 in the
                    // last second.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            // Whistle if "pito" is on, spoken exercise name if "voz" is on, both defaulting to
            // true, then an empty bar and M5.
            public void onFinish() {
                boolean sonido_active = sharedPref.getBoolean("pito", true);

                //Play sonido
                if (sonido_active) {
                    SoundPool.playWhistle(getContext());
                }

                boolean tts_active = sharedPref.getBoolean("voz", true);

                //Play voz synth
                if (tts_active) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        };

        // Begins at view creation, so each new instance of this screen counts the full rest again.
        mCountDownTimer.start();

        return root;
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
        // Background or navigation pauses the countdown until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Swaps the content_main container's fragment without a back stack entry; the commit is
        // scheduled, not immediate.
        fragmentTransaction.commit(); // save the changes
    }
}
