/*
 * Shows a countdown rest screen before an exercise, then replaces itself in content_main with M4;
 * the exercise's name, description, GIF and video are read from static fields of Dia06ActTime.
 * onCreateView builds the view, starts a countdown of timePause seconds that ticks every 100 ms,
 * and wires the pause, continue, previous, next and info buttons. The countdown and the button
 * handlers share the isPaused and isCanceled flags. Each tick checks those flags and cancels its
 * own timer, and timeRemaining keeps the last ticked value so that continuar can start a fresh
 * timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    /**
     * Holds the exercise-3 name, which is spoken when the left arrow is tapped; the other four
     * fields describe exercise 4, the one shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Every timer tick reads both flags; setting either one stops the running countdown on its
     * next tick, not at once.
     */
    private boolean isPaused = false,isCanceled = false;


    /**
     * Milliseconds left at the most recent tick; it stays zero until the first tick lands.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia06ActTime.ejercicio03;
        ejercicioName =  Dia06ActTime.ejercicio04;
        ejercicioDesc =  Dia06ActTime.desc04;
        ejercicioGif =  Dia06ActTime.gif04;
        ejercicioVideo =  Dia06ActTime.video04;

        TextView textNombre = view.findViewById(R.id.titulo);
        textNombre.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView foto = view.findViewById(R.id.ejer4);
        foto.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise-4 marker icon and sets its height to 100 pixels, which picks it out
        // from the other markers.
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        foto.getLayoutParams().height = 100;

        // These final local copies let the anonymous click listener capture the values that were
        // read from Dia06ActTime when the view was built.
        final String titulo =ejercicioName;
        final String desc =ejercicioDesc;
        final String gif =ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is open; it does not resume by itself when the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // Encuentra la TextView por su ID y asigna el texto recuperado
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string.
        duration = Integer.parseInt(Dia06ActTime.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        long totalTime = duration * 1000; // Convertir a milisegundos


        ImageView imageView = view.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the timer sees it on its next tick, within about 100
                // ms, and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference has been saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sayText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sayText);
                }

            }
        });

        ImageView imageView2 = view.findViewById(R.id.left);

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running countdown cancel itself on its next tick,
                // so it does not keep running after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sayText = ejercicio0Name;
                    ttsManager.initQueue(sayText);

                }
                // Puts a new M3 into content_main in place of this fragment.
                loadFragment(new M3());
            }
        });
        ImageView imageView3 = view.findViewById(R.id.right);


        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sayText = ejercicioName;
                    ttsManager.initQueue(sayText);

                }
                loadFragment(new M4());
            }
        });


        ImageView imageView4 = view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sayText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sayText);

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the value saved by the last tick, so the new timer picks up where
                // the stopped one left off.
                long millisInFuture = timeRemaining;


                // Unlike the first countdown, this timer's onFinish only loads M4; it plays no
                // whistle and speaks no name.
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el contador si está en pausa o fue cancelado
                            return;
                        }
                        textView.setText(String.valueOf(l / 1000));
                        // Dividing by duration * 10 maps the remaining time onto 0 to 100: with
                        // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = l; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // This countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Detener el contador si está en pausa o fue cancelado
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }
            @Override
            public void onFinish() {
                // "pito" defaults to true; while it is set, the whistle plays when the rest ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sayText = ejercicioName;
                    ttsManager.initQueue(sayText);
                }

                // Sets the bar to zero, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but does not restart the
        // countdown.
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
        // Setting isPaused here stops the countdown when the fragment leaves the foreground; only
        // the continuar button starts it again.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    //metodo para cargar un fragmento en el contenedorPrincipal que esta en content_main
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() returns null otherwise; commit()
        // schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
