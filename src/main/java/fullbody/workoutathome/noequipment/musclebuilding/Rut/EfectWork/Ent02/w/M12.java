/*
 * Runs one timed exercise screen of the Ent02 routine. It reads the exercise's title, description,
 * GIF and video from static fields of Ent02Act, shows the animation, and counts down a length in
 * seconds parsed from Ent02Act.timeSerie. A CountDownTimer updates the seconds label and a
 * reversed progress bar every 100 ms, and stores the time left in timeRemaining so that continuar
 * can start a new timer from it. Pause, info, onPause and both arrows stop the count through the
 * shared isPaused and isCanceled flags, which the running timer checks on each tick. When the
 * count ends it may whistle and announce the next exercise, then loads P13, the same fragment the
 * right arrow loads; the left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P13;

public class M12 extends Fragment {

    /**
     * Created and initialised near the end of onCreateView; every voice announcement, including
     * the one in onCountdownFinish, goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running timer that sees it true cancels itself
     * on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this; continuar clears it together with isPaused before starting
     * a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continuar restarts the count from this value, so
     * it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration; // Se establece el tiempo en segundos que durará cada cuenta atrás
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from Ent02Act in onCreateView; ejercicioNext names the following exercise and is only
     * used in spoken messages.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values must already be set on Ent02Act when the view is created; they are
        // read once here.
        ejercicio = Ent02Act.ejercicio12;
        desc = Ent02Act.desc12;
        gif = Ent02Act.gif12;
        video = Ent02Act.video12;
        ejercicioNext = Ent02Act.ejercicio13;

        TextView antrText = view.findViewById(R.id.titulo);
        antrText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide ties the request to this fragment's lifecycle, so the load is dropped if the
        // fragment goes away first.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, so the detail screen gets the values read at
        // creation time.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView inforImage = view.findViewById(R.id.ejer12);
        inforImage.setImageResource(R.drawable.ic_tool_8);
        //Modificar altura de la imagen
        ViewGroup.LayoutParams params = inforImage.getLayoutParams();
        // LayoutParams height is in pixels; the object is changed in place before the view is
        // first laid out.
        params.height = 100;

        final LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen stops the animation and sets isPaused, so the countdown halts
        // on its next tick and stays halted after returning until continuar is pressed.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number; the
        // result is used both as the starting length and as the scale for progress.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Al selecionar continuar.
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The new timer runs only for what was left when the old one stopped.
                final long localDuration = timeRemaining;
                new CountDownTimer(localDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Progress is scaled by the full duration, not localDuration, so the
                            // bar picks up where it stopped: with duration 30, resuming at 12000
                            // ms gives 12000 / 300 = 40.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el temporizador
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so voice is on until it has been
                    // stored as false.
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

            }
        });


        // Al selecionar pausar.
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }

                // The running timer reads this flag, so the count stops on its next tick, up to
                // 100 ms later, with timeRemaining holding the last shown value.
                isPaused = true;
            }
        });


        // Al selecionar anterior.
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the old timer cancel itself on its next tick rather than keep
                // writing to this view after the swap.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // This announcement names the current exercise, not the next one.
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }

                // The left arrow leads to P12, while the right arrow and the end of the count both
                // lead to P13.
                P12 pauseFag = new P12();
                loadFragment(pauseFag);
            }
        });

        // Al selecionar siguente.
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the left arrow, so the old timer does not count on behind the new
                // fragment.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // Names the next exercise, the same message onCountdownFinish speaks.
                    str = str + ejercicioNext;
                    ttsManager.initQueue(str);
                }

                P13 pauseFag = new P13();
                loadFragment(pauseFag);
            }
        });


        // The bar and label are found before the first timer starts below, since its ticks write
        // to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Cambia la rotación a 180 grados para que se mueva en sentido contrario
        textView = view.findViewById(R.id.timer);
        // The click listeners above only run after this view is returned, by which time the
        // manager is ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea una instancia de CountDownTimer con la duración especificada
        long durationMillis = duration * 1000; // Convierte la duración a milisegundos
        // Starts counting as soon as the view is created; with duration 30 it runs 30000 ms in 100
        // ms ticks.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are floored: 29950 ms left shows 29, so the label reads 0 during the
                    // final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30, 29950 ms left gives 29950 / 300 = 99, falling to 0 as time
                    // runs out.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return view;
    }


    /**
     * Restarts only the GIF; the countdown stays halted after onPause until continuar is pressed.
     */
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
        // Leaving the foreground makes the running timer cancel itself on its next tick.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Empties the bar, since the last tick can leave it just above 0.
        progressBar.setProgress(0);


        // The whistle plays unless "pito" has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        //Anunciar la orden por voz si está activada.
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            str = str + ejercicioNext;
            ttsManager.initQueue(str);
        }


        // Same destination as the right arrow.
        P13 pauseFag = new P13();
        loadFragment(pauseFag);
    }


    /**
     * Goes through getActivity(), so the fragment must still be attached; replacing content_main
     * removes this fragment from that container.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }

}
