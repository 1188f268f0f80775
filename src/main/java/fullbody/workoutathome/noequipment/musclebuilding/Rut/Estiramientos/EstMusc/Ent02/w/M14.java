/*
 * Shows entry 14 of the EstMusc02 stretch sequence as a timed fragment. It starts a countdown on
 * creation, and that countdown ends by loading P15. The left arrow loads P14 and the right arrow
 * skips to P15. Pausing, opening instructions or leaving the screen set isPaused, and resuming
 * restarts the count from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, video, gif, ejercicioNext;
    private int duration;
    /**
     * Created near the end of onCreateView, after the click listeners exist. Those listeners read
     * the field only when tapped, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CONTENIDO Y FUNCIONES
        ejercicio = EstMusc02.ejercicio14;
        desc = EstMusc02.desc14;
        gif = EstMusc02.gif14;
        video = EstMusc02.video14;
        ejercicioNext = EstMusc02.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // OBTENER LINK
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the GifImageView. Its animation is then started and
        // stopped through the view itself, here and in the lifecycle hooks.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final local copies that the instructions listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView instru = view.findViewById(R.id.ejer14);
        instru.setImageResource(R.drawable.ic_tool_8);
        // This value goes straight into the layout params, whose height Android reads in pixels.
        int customHeightInDp = 100;
        instru.getLayoutParams().height = customHeightInDp;
        LinearLayout boton_instrucciones = view.findViewById(R.id.info);
        boton_instrucciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifImageView.stopAnimation();
                isPaused = true;
                // The title, description, GIF and video travel under the keys titulo, desc, gif
                // and video.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        //TIEMPO Y SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(EstMusc02.timeSerie); // Duration of countdown timer in seconds

        ///BOTONES
        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 value: with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // LLAMAR
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        final ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;

            }
        });
        ImageView boton_izquierda = view.findViewById(R.id.left);
        boton_izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    // Speaks the pausa string directly followed by the current title, with no
                    // separator added.
                    ttsManager.initQueue(pauseText + ejercicioText);
                }
                final Fragment selectedFragment = new P14();

                loadFragment(selectedFragment);
            }
        });
        // Skipping ahead announces the next title and loads P15, the same target the countdown
        // reaches on finish.
        ImageView boton_derecha = view.findViewById(R.id.right);
        boton_derecha.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioTextNext = ejercicioNext;
                    ttsManager.initQueue(pauseText + ejercicioTextNext);
                }
                final Fragment selectedFragment = new P15();
                loadFragment(selectedFragment);
            }
        });
        // Rotated so the bar empties in the opposite direction as the remaining percentage drops.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //tts voz engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer automatico
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown does not
        // restart here; isPaused stays as onPause left it.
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
        isPaused = true ;
    }
    /**
     * Reached from either timer's onFinish. It resets the bar, optionally whistles and speaks, and
     * then navigates to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioTextNext = ejercicioNext;
            ttsManager.initQueue(pauseText + ejercicioTextNext);
        }
        final Fragment selectedFragment = new P15();
        loadFragment(selectedFragment);

    }
    /**
     * A plain replace with no back-stack entry, committed on the host activity's support fragment
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
