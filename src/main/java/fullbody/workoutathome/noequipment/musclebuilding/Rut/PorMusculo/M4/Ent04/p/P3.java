/*
 * Shows the countdown pause before the exercise held in M4_4Activity's "03" fields, then replaces
 * itself with M3. The buttons pause, resume, go back to M2 or skip ahead to M3. All of them
 * coordinate through the isPaused and isCanceled flags, which the timers read on every 100 ms tick
 * before calling cancel() on themselves. The last ticked remaining time is kept in timeRemaining,
 * so a resumed countdown continues from the value the paused one had reached. Spoken prompts
 * follow the "voz" preference and the end whistle follows "pito", both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M3;

public class P3 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Title of exercise 02, spoken when the left button returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Cleared only in the continue handler; every other handler and onPause only sets it.
     */
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación

    /**
     * Last millisecond value reported by a tick; it is 0 if continue is pressed before any tick.
     */
    private long timeRemaining = 0; // Tiempo restante del contador

    /**
     * Reads the static exercise fields, binds the views and listeners, and starts the countdown
     * right away, before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_4Activity.ejercicio02;
        ejercicioName = M4_4Activity.ejercicio03;
        ejercicioDesc = M4_4Activity.desc03;
        ejercicioGif = M4_4Activity.gif03;
        ejercicioVideo = M4_4Activity.video03;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer3 indicator with the dark red filter and sets its layout height to
        // 100 pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color del recurso
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Aplicar el color como filtro
        ejerImage.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the countdown and the animation, then opens DetailActCls with the title,
        // description, GIF and video as extras; returning leaves the timer stopped until continue
        // is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                // Agregar información adicional al intent
                detailIntent.putExtra("titulo", title); // Título del ejercicio
                detailIntent.putExtra("desc", desc); // Descripción del ejercicio
                detailIntent.putExtra("gif", gif); // GIF del ejercicio
                detailIntent.putExtra("video", video); // Video del ejercicio
                startActivity(detailIntent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds taken from the activity's string field; a value that is not numeric throws
        // when it is parsed.
        duration = Integer.parseInt(M4_4Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The seconds are converted to milliseconds in int arithmetic before the result is stored
        // as a long.
        long totalMillis = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets the pause flag and speaks the pause prompt; the active timer cancels itself at its
        // next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Both flags are set before navigating, so the pending countdown cannot also replace the
        // fragment with M3 after M2 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón
                isCanceled = true; // Establecer el estado en cancelado al hacer clic en el botón
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Jumps to M3 at once, speaking this exercise's title but playing no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón
                isCanceled = true; // Establecer el estado en cancelado al hacer clic en el botón

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Quitar el estado de pausa al continuar
                isCanceled = false; // Quitar el estado de cancelado al continuar

                // Copies the saved remaining time for the new timer; the new timer then updates
                // timeRemaining as it ticks, so a later pause and resume keep working.
                final long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled ) {
                            cancel(); // Cancelar el temporizador si se activa el estado de pausa
                        } else {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by one hundredth of the total ms gives a percentage. For
                            // example, with duration 20 and 4990 ms left: 4990 / 200 = 24, while
                            // the text shows 4.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante del contador
                        }
                    }

                    // Moves to M3 without the whistle or the spoken title that the first countdown
                    // gives.
                    public void onFinish() {

                        loadFragment(new M3());
                    }
                };

                timer.start();
            }
        });

        // First countdown over the full pause; it shares the tick logic and fields with the
        // resumed timer above.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se activa el estado de pausa
                } else {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante del contador
                }
            }

            public void onFinish() {
                // The whistle and the spoken title each depend on their own preference; the bar is
                // then set to 0 before M3 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);


                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown waits for the continue button because onPause left
        // isPaused set.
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
        // Halts the countdown when the fragment is paused, so navigation to M3 does not happen
        // while it is not visible.
        isPaused = true;
    }
    /**
     * Commits a replace of content_main in the host activity's fragment manager. The fragment must
     * still be attached, since getActivity() is called here.
     */
    public void loadFragment(Fragment fragment
    ) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el contenido del contenedor con el fragmento seleccionado
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
