/*
 * Shows and times the twelfth exercise of the day. It pulls its name, description, animation and
 * video from static fields of Dia17 and runs a countdown of Dia17.timeSerie seconds shown as a
 * number and a progress bar. Buttons and timers share state: isPaused and isCanceled make a
 * running timer cancel itself on its next 100 ms tick, and timeRemaining lets continuar start a
 * new timer where the last one stopped. The end of the countdown and the right arrow both move to
 * P13, and the left arrow loads P12. Spoken cues depend on "voz" and the whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P13;

public class M12 extends Fragment {

    /**
     * Created late in onCreateView, after the listeners are set, yet before any handler can be
     * triggered.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per set, parsed once. As part of the progress divisor it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Turned on by pause, info, onPause and both arrows; only continuar turns it off.
     */
    private boolean isPaused = false;
    /**
     * Latest remaining milliseconds from a running tick, used by continuar to resume. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Only the arrows set this, so the old timer cancels itself on its next tick once the screen
     * is replaced.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static Dia17 fields that must be filled before this fragment is created. Index
        // 12 is shown and index 13 is announced as next.
        ejercicio = Dia17.ejercicio12;
        desc = Dia17.desc12;
        gif = Dia17.gif12;
        video = Dia17.video12;
        ejercicioNext = Dia17.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);

        // Copies fixed at view creation for the info listener to capture.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params height counts pixels, giving a 100 px icon.
        img.getLayoutParams().height = 100;


        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Freezes the animation and, on the next tick, the countdown while DetailActCls is
                // shown. Both remain frozen afterwards until continuar.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true antes de navegar a otra pantalla
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulos);
                intent.putExtra("desc",descs);
                intent.putExtra("gif",gifs);
                intent.putExtra("video",videos);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt rejects anything but a plain integer. A timeSerie of 0 would leave the progress
        // divisor in onTick at zero.
        duration = Integer.parseInt(Dia17.timeSerie); // tiempo es en segundos
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the stored time. For example, if it was paused at 21300 ms, the
                // new timer counts 21300 ms.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division drops the fraction, so 21300 ms shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling on a set flag is the only way this timer stops, and
                            // timeRemaining keeps the last running value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones que se ejecutarán cuando el temporizador haya finalizado
                        onCountdownFinish();

                    }
                };
                timer.start();

                // Spoken by default, since the preference falls back to true.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });





        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Takes effect when the timer checks the flag on its next 100 ms tick.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicio;
                    // Joins the pausa text and the name without a separator. Here the current
                    // exercise is named, whereas the right arrow names ejercicioNext.
                    ttsManager.initQueue(text + exer);
                }


                loadFragment(new P12());

            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicioNext;
                    ttsManager.initQueue(text + exer);
                }

                loadFragment(new P13());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar progress in the reverse direction on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duracion = duration;

        // The cast covers duracion alone, so the multiply is int: 20 seconds becomes 20000 ms.
        int total = (int) duracion*1000;


        // This first countdown starts when the view is built and is not stored, so only its own
        // cancel() can end it early.
        new CountDownTimer(total, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView y la ProgressBar con el tiempo restante y la cantidad completada
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the set still to go. With duration 20, at 5000 ms left the progress
                    // is 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Acciones que se ejecutarán cuando el temporizador haya finalizado
                onCountdownFinish();

            }
        }.start();


        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown needs continuar.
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
        // Backgrounding stops the countdown as well, and it stays stopped until continuar.
        isPaused = true;
    }

    /**
     * Invoked by either timer's onFinish. It zeroes the bar, whistles when "pito" is on, speaks
     * ejercicioNext when "voz" is on (both default to true), then loads P13.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(text + exer);
        }

        loadFragment(new P13());


    }
    /**
     * Replaces the fragment in R.id.content_main of the host activity, with no back-stack entry.
     * getActivity() must be non-null, so this needs an attached fragment, and commit() only queues
     * the change.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
