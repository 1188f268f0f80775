/*
 * Shows the rest period before the exercise stored in M05Act's ejercicio09, desc09, gif09 and
 * video09 fields, with its title, its GIF and a countdown of M05Act.timePause seconds. The timers
 * tick every 100 ms, refreshing the seconds label and progress bar and storing the milliseconds
 * left in timeRemaining. Pausing, the info panel, the arrows and onPause set isPaused or
 * isCanceled, and the next tick then cancels the timer. Continue clears both flags and starts a
 * new timer from timeRemaining. A finished countdown or the right arrow loads M9 through
 * loadFragment, and the left arrow loads M8. Voice and whistle follow the "voz" and "pito"
 * preferences, default true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick. Raising either one makes the timer cancel on its next tick rather
     * than immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that pass the flag check, so after a pause it holds the milliseconds
     * continue resumes from. It is still 0 if no tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names the exercise before (08) and is spoken on going back. The fields
        // ending in 09 describe the exercise this pause leads into.
        ejercicio0Name = M05Act.ejercicio08;
        ejercicioName = M05Act.ejercicio09;
        ejercicioDesc = M05Act.desc09;
        ejercicioGif = M05Act.gif09;
        ejercicioVideo = M05Act.video09;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Paints the ejer9 step marker with the exercise icon tinted color_rojo_dark. The height
        // of 100 is in pixels and is set on the existing LayoutParams.
        ImageView imageViewEjer = (ImageView) rootView.findViewById(R.id.ejer9);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewEjer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewEjer.getLayoutParams();
        params.height = 100;

        // Local copies that the anonymous info listener captures and passes on as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen leaves the timer paused. On return, onStart restarts
                // the GIF, but the countdown waits for continue.
                isPaused = true; // pause the timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Pausa texto preparate
        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. parseInt throws NumberFormatException out of onCreateView if timePause
        // is not an integer string.
        duration = Integer.parseInt(M05Act.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn upside down while it drains.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Aplicamos el tiempo de la pausa
        long tiempoMillis = duration * 1000;

        //Imagen PAUSA
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Sets the flag only. The timer cancels itself at its next tick, leaving
                // timeRemaining as the point continue resumes from.
                isPaused = true; // pause the timer
                //Boolean TTS
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseStr);
                }
            }
        });

        //Imagen IZQUIERDA
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the timer
                // isCanceled joins isPaused so the running timer cancels on its next tick and
                // stops touching this fragment's views after the switch.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioStr = ejercicio0Name;
                    ttsManager.initQueue(ejercicioStr);
                }


                // Returns to M8 after speaking the previous exercise's name.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Imagen DERECHA
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the timer
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioStr = ejercicioName;
                    ttsManager.initQueue(ejercicioStr);
                }


                // Ends the rest early and loads M9 straight away, announcing the coming exercise.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        //Imagen CONTINUAR
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String contiuneStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contiuneStr);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts. If either were still true,
                // its first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                // For example, pausing with 8300 ms left makes the new timer run 8300 ms.
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left. Duration 20 makes the divisor 200, so
                            // 10000 ms left gives 50 and 0 ms gives 0.
                            int progresoActual = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progresoActual);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this gives no whistle or spoken name; it
                    // only loads M9.
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Starts at once when the view is created, with the full rest of duration × 1000 ms.
        new CountDownTimer(tiempoMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are truncated, for example 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progresoActual = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progresoActual);
                    timeRemaining = millisUntilFinished;

                }
            }

            // On a normal end it plays the whistle and speaks the exercise name when enabled, sets
            // the bar to 0, then M9 replaces this fragment.
            public void onFinish() {
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String matchStr = ejercicioName;
                    ttsManager.initQueue(matchStr);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Starts the GIF each time the fragment becomes visible. The countdown is not resumed
        // here.
        super.onStart();//gif start
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();//gif stop
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();//gif pause
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, for example when the detail screen or
        // another app comes up.
        isPaused = true; // pause the timer
    }

    /**
     * Swaps the given fragment into content_main. getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

}
