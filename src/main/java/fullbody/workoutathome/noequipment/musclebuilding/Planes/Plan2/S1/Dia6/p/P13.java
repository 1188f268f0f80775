/*
 * Runs the rest countdown shown before exercise 13 of this day's routine, reading its texts and
 * media from Dia06ActTime statics. The rest length comes from Dia06ActTime.timePause, parsed as
 * whole seconds. A countdown drives a timer label and a reversed progress bar and then opens M13.
 * Pause, back (M12), skip (M13) and continue controls coordinate through the isPaused, isCanceled
 * and timeRemaining fields: a running countdown cancels itself on the next tick after either flag
 * is set, and continue starts a new countdown from the saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; the progress formula divides by duration * 10 to turn milliseconds left
     * into a percentage.
     */
    private int duration;
    /**
     * ejercicio0Name is exercise 12's name, spoken when going back; the rest describe exercise 13.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Shared with the timer callbacks, which cancel the current countdown while either flag is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that is not cancelled. It is the starting length for the countdown
     * created by continue.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView; // Declarar gifImageView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio12;
        ejercicioName = Dia06ActTime.ejercicio13;
        ejercicioDesc = Dia06ActTime.desc13;
        ejercicioGif = Dia06ActTime.gif13;
        ejercicioVideo = Dia06ActTime.video13;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imgEjer = view.findViewById(R.id.ejer13);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        imgEjer.getLayoutParams().height = 100;

        // Captured as locals for the extras passed to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details halts the countdown; coming back leaves it halted until continue
                // is pressed.
                isPaused = true; // Establecer la bandera isPaused en true cuando se abre DetailActCls

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        TextView statusText = view.findViewById(R.id.textPausa);
        statusText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause value that is not an integer string makes parseInt throw here.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the falling progress value reads as a bar draining from
        // the other side.
        progressBar.setRotation(180); // Girar 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long duracion = duration * 1000;

        ImageView contPausa = view.findViewById(R.id.pausa);

        // Only the flag is set here. The running timer notices it on its next tick, and
        // timeRemaining keeps the last remainder.
        contPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la bandera isPaused en true cuando se presiona el botón pausar

                // Spoken prompts depend on the "voz" preference, which is treated as on when it
                // has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausaV = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausaV);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps the old countdown from reaching onFinish and replacing
                // M12 with M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });

        ImageView salto = view.findViewById(R.id.right);
        salto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags stop the running countdown so only the skip navigation takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView contContinuar = view.findViewById(R.id.continuar);
        // Resumes by building a new countdown over timeRemaining. Its onFinish loads M13 directly,
        // without the whistle or the spoken exercise name.
        contContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausaV = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPausaV);
                }
                gifImageView.startAnimation();
                // resumir el Ejercicio
                isPaused = false;
                isCanceled = false;
                // Terminar en cero y pasar a la siguiente clase
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30-second rest and 12000 ms left, progress is 12000 / 300 =
                            // 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Started immediately in onCreateView for duration * 1000 ms, with 100 as the tick
        // interval.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se ha pausado o cancelado, cancelar el CountDownTimer actual
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The label shows whole seconds left, truncated: 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso en el ProgressBar
                    progressBar.setProgress(progress);
                    // Actualiza timeRemaining con el tiempo restante en millisUntilFinished
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // The whistle and the spoken exercise name are separate settings, each on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Terminar en cero y pasar a la siguiente clase
                progressBar.setProgress(0);

                // Moves on to exercise 13.
                loadFragment(new M13());
            }
        }.start();

        return view;
    }






    @Override
    public void onStart() {
        // The GIF resumes when the fragment is visible again, but the countdown does not.
        super.onStart();
        // El fragmento es visible... se ejecuta el GIF de nuevo
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no es visible... se detiene el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // El fragmento pierde el foco... se detiene el GIF
        gifImageView.stopAnimation();
        // Any live countdown cancels on its next tick once focus is lost.
        isPaused = true; // Establecer la bandera isPaused en true cuando se pausa el fragmento
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment. It depends on
     * getActivity() being non-null, so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
