package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M5;

/**
 * Rest screen shown before exercise 5 of this cool-down, counting down CoolEnt08.timePause seconds
 * and then replacing itself with M5; left goes back to M4, right skips ahead to M5.
 */
public class P5 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private long timeRemaining = 0;

    String ejercicioDesc, ejercicioName, ejercicio0Name, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = CoolEnt08.ejercicio04;
        ejercicioName = CoolEnt08.ejercicio05;
        ejercicioDesc = CoolEnt08.desc05;
        ejercicioGif = CoolEnt08.gif05;
        ejercicioVideo = CoolEnt08.video05;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView remover = (ImageView) view.findViewById(R.id.ejer5);
        remover.setImageResource(R.drawable.ic_ejercicios);
        remover.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int newHeight = 100;
        ViewGroup.LayoutParams layoutParams = remover.getLayoutParams();
        // The height is changed on the existing params object without a setLayoutParams call, so
        // it takes effect only on the layout pass that follows inflation.
        layoutParams.height = newHeight;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // obtenemos los shared preferences y la duración de la pausa
        // Get the shared preferences and the duration of the pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed on every view creation, so a non-numeric value throws
        // NumberFormatException here and the screen never shows; zero makes the later duration *
        // 10 division throw ArithmeticException on the first tick.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty from the opposite side as the remaining-time
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // empezamos el contador en milisegundos
        long startTime = duration * 1000;


        ImageView imageView1 = (ImageView) view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // reproducimos un audio si en los shared preferences esta seleccionado
                if (sharedPref.getBoolean("voz", true)) {

                    String audio = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(audio);
                }
            }
        });

        ImageView imageView2 = (ImageView) view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set along with isPaused so any running countdown stops before the
                // fragment is replaced and cannot later fire its own loadFragment on top of the
                // navigation chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    // Going back announces the previous exercise name, which is the one M4 shows.
                    String audio = ejercicio0Name;

                    ttsManager.initQueue(audio);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });


        ImageView imageView3 = (ImageView) view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // reproducimos un audio si en los shared preferences esta seleccionado
                if (sharedPref.getBoolean("voz", true)) {

                    String audio = ejercicioName;

                    ttsManager.initQueue(audio);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView ivContinuar = (ImageView) view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reproducimos un audio si en los shared preferences esta seleccionado
                if (sharedPref.getBoolean("voz", true)) {

                    String audio = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(audio);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // reanudamos el contador en milisegundos
                long reanudamos = timeRemaining;
                // Resuming starts a fresh timer from the last stored timeRemaining, because the
                // earlier one cancelled itself on its first paused tick; the flags must be cleared
                // before start() or the new timer would cancel at once.
                new CountDownTimer(reanudamos, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // cargamos el texto del contador en el TextView cada décima de segundo (100 milisegundos) convertidos a segundos (.../1000)
                            // Load the text of the counter into the TextView every tenth of a second (100 milliseconds) converted to seconds (.../1000)
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // actualizamos la barra de progreso según el tiempo restante
                            // Update the progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //actualizamos el tiempo restante en milisegundos
                            // Update the remaining time in milliseconds
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    // Unlike the first timer's finish, a resumed countdown moves on to M5 without
                    // the whistle or the spoken exercise name.
                    @Override
                    public void onFinish() {
                        // cargamos el siguiente fragmento
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // iniciamos el timer de la pausa
        // Start the pause timer
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the shared flags instead of holding a timer reference, so
                // pause, skip or leaving the screen stop this countdown from inside its own
                // callback on the next tick; timeRemaining then keeps the last value shown.
                if (!isPaused && !isCanceled) {
                    // cargamos el texto del contador en el TextView cada décima de segundo (100 milisegundos) convertidos a segundos (.../1000)
                    // Load the text of the counter into the TextView every tenth of a second (100 milliseconds) converted to seconds (.../1000)
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // actualizamos la barra de progreso según el tiempo restante
                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //actualizamos el tiempo restante en milisegundos
                    // Update the remaining time in milliseconds
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // el contador terminó, suena el pitido
                // The counter has finished, the whistle sounds
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {

                    String audio = ejercicioName;

                    ttsManager.initQueue(audio);
                }
                progressBar.setProgress(0);


                Fragment fragment = new M5();
                loadFragment(fragment);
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
        gifImageView.stopAnimation();
        // Pausing on onPause stops the countdown when the fragment leaves the foreground,
        // including when the detail screen opens; it only restarts through the continue button.
        isPaused = true;
    }

    /**
     * loadFragment es un método que recibe como parámetro un fragmento y lo carga en el contenedor de fragmentos
     * loadFragment is a method that receives as parameter a fragment and loads it in the fragment container
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
