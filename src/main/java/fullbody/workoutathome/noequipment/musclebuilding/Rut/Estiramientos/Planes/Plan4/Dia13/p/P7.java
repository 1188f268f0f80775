/*
 * Runs the rest countdown that precedes the exercise held in Dia13's ejercicio07 fields, then
 * hands over to M7. onCreateView reads the exercise data from Dia13's static fields, shows the GIF
 * through Glide and attaches handlers for info, pause, back, forward and continue. It then starts
 * a countdown of Dia13.timePause seconds ticking every 100 ms. The handlers and countdowns
 * communicate only through isPaused, isCanceled and timeRemaining: raising a flag makes the live
 * countdown cancel on its next tick, and continue builds a new countdown from timeRemaining. Moves
 * to M6 or M7 go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M7;

public class P7 extends Fragment {
    /**
     * Pause length in seconds; duration * 10 is one percent of the pause in milliseconds and
     * serves as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, forward and onPause, and lowered only by continue; a tick that
     * finds it true cancels its countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and forward so the countdown left running after the replacement stops on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time saved by an unpaused tick; continue restarts from it, and it is 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken when going back to M6; the other fields describe the exercise after
     * this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints ejer7 red and sets its height to 100 pixels, marking this screen's own slot.
        ImageView imgdesc = view.findViewById(R.id.ejer7);
        imgdesc.setImageResource(R.drawable.ic_ejercicios);
        imgdesc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgdesc.getLayoutParams().height = 100;

        // Final copies captured by the info listener, passed on as the titulo, desc, gif and video
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the countdown via the flag while the detail activity is open; continue is
                // needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // voz and pito read as true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén el tiempo de duración de los intervalos
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dia13.timePause is parsed with Integer.parseInt, so a non-numeric string throws
        // NumberFormatException; for example "15" gives 15000 ms.
        final long finalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Takes effect on the next tick, within about 100 ms; timeRemaining still holds
                // the last saved value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current countdown on its next tick after M6 takes
                // over.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early and opens M7, announcing the upcoming exercise when voice
                // is on.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from the last saved tick value rather than the full duration.
                final long restartDuration = timeRemaining; // Inicia con el tiempo restante

                // The new countdown's onFinish opens M7 with no whistle or announcement, unlike
                // the first countdown.
                new CountDownTimer(restartDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100; with duration 15, 9000 ms left gives
                            // 9000 / 150 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // Full-length countdown started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(finalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example 4000 ms left with duration 20 gives 4000 / 200 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name play only when this first countdown
                // finishes.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Clears any small value left by the final tick before switching screens.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }

        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; after onPause the countdown stays stopped until continue.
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
        // Raising the flag makes the countdown cancel on its next tick while the screen is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment; requires the fragment to be attached so
     * getActivity() is not null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
