/*
 * Shows the rest countdown between exercises 10 and 11 of the Dia18 stretching day. Exercise
 * names, the description, the gif and the video come from static Dia18 fields, and the pause
 * length comes from Dia18.timePause. A timer that ticks every 100 ms updates the seconds text and
 * the progress bar, and saves timeRemaining. Any handler that sets isPaused or isCanceled makes
 * the current timer cancel itself on its next tick. Continue starts a new timer from
 * timeRemaining. Finishing or skipping opens M11, and going back opens M10, both through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M11;

public class P11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia18.timePause. The progress formula divides by ten times this
     * value, so it has to be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * A single TTSManager carries every voice cue on this screen: pause, resume, and the previous
     * or next exercise name.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on every tick that runs. It is still 0 if continue is pressed before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 10 is the exercise just finished and index 11 the one this pause leads into.
        ejercicio0Name = Dia18.ejercicio10;
        ejercicioName = Dia18.ejercicio11;
        ejercicioDesc = Dia18.desc11;
        ejercicioGif = Dia18.gif11;
        ejercicioVideo = Dia18.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Código para cargar y mostrar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView infoImageView = view.findViewById(R.id.ejer11);
        infoImageView.setImageResource(R.drawable.ic_ejercicios);
        infoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Sets the height in raw pixels, not dp.
        infoImageView.getLayoutParams().height = 100;



        LinearLayout detalles = view.findViewById(R.id.info);

        // Establecer el listener de clic en el botón de información
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops at its next tick. The user resumes with continue after coming
                // back from DetailActCls.
                isPaused = true;

                String titu = ejercicioName;
                String des = ejercicioDesc;
                String g = ejercicioGif;
                String video = ejercicioVideo;

                // Crear el intent para abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);

                // Iniciar la actividad de detalle
                startActivity(intent);
            }
        });


        // Mostrar el texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calcular la duración en milisegundos
        long durationInMillis = duration * 1000;
        // Detener el timer
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here. It cancels itself on its next tick when it
                // sees this flag.
                isPaused = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                if (enableVoice) {
                    String textoCambio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoCambio);
                }
            }
        });
        // Volver al ejercicio anterior
        ImageView reiniciar = view.findViewById(R.id.left);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags means the old countdown cancels itself on its next tick, so
                // its onFinish never runs and cannot load M11 after M10 is shown.
                isPaused = true;
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                if (enableVoice) {
                    // Going back speaks the previous exercise's name, not the upcoming one.
                    String textoCambio = ejercicio0Name;
                    ttsManager.initQueue(textoCambio);
                }
                loadFragment(new M10());
            }
        });
        // Saltar la pausa
        ImageView saltar = view.findViewById(R.id.right);
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                if (enableVoice) {
                    String textoCambio = ejercicioName;
                    ttsManager.initQueue(textoCambio);
                }
                // The skip button leads to the same M11 that the countdown would open when it
                // finishes.
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                if (enableVoice) {
                    String textoCambio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoCambio);
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or it would cancel itself
                // on its first tick.
                isPaused = false;
                isCanceled = false;
                // A long local that hides the int field, so the progress calculation below has to
                // use P11.this.duration.
                long duration = timeRemaining;
                // The new timer covers only the saved time left. Example: stopping with 8000 ms
                // remaining gives an 8000 ms timer.
                CountDownTimer cTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la barra de progreso y el recuento atrás
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Keeps the scale of the full pause. Example: duration 20 and 8000 ms
                            // left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (P11.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Opens M11 straight away, with no whistle, no voice and no reset of the bar.
                    public void onFinish() {
                        // Cargar y mostrar el fragmento
                        loadFragment(new M11());


                    }
                };
                cTimer.start();
            }
        });


        // Activar el timer de la pausa
        CountDownTimer cTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la barra de progreso y el recuento atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 20 and 5000 ms left gives 5000 / 200 = 25 for the bar and
                    // 5 on the text.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistles when "pito" is on, and speaks exercise 11's name when "voz" is on. Both
            // default to true.
            public void onFinish() {
                // Al terminar la pausa: pito, voz y siguiente ejercicio
                boolean enablePito = sharedPref.getBoolean("pito", true); // true is default value
                if (enablePito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                if (enableVoice) {
                    String textoCambio = ejercicioName;
                    ttsManager.initQueue(textoCambio);
                }
                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                // Cargar y mostrar el fragmento
                loadFragment(new M11());

            }
        };
        cTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation, not the countdown.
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
        // Marks the countdown as paused so it cancels itself once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing content_main takes this fragment off the screen, and it is not added to the
        // back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
