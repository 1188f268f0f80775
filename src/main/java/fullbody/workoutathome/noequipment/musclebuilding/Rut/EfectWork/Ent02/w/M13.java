/*
 * Runs one timed exercise screen of the Ent02 routine, here for the exercise after M12. Title,
 * description, GIF and video come from static fields of Ent02Act, and the countdown length in
 * seconds is parsed from Ent02Act.timeSerie. Each 100 ms tick of a CountDownTimer updates the
 * seconds label and a reversed progress bar and saves the time left in timeRemaining, from which
 * continuar later starts a fresh timer. Pause, info, onPause and both arrows halt the count by
 * setting the shared isPaused and isCanceled flags that the timer checks on every tick. When the
 * count ends it may whistle and speak the next exercise's name, then loads P14 as the right arrow
 * does, while the left arrow loads P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P14;

public class M13 extends Fragment {

    /**
     * Built and initialised near the end of onCreateView; every spoken message, including the one
     * in onCountdownFinish, uses it.
     */
    private TTSManager ttsManager = null;
    /**
     * Written by pause, info, the arrows and onPause; a timer that reads it as true cancels itself
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows; continuar resets both flags before its new timer starts.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last live tick; it is 0 until a first tick runs, and
     * continuar counts down from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration; // Se establece el tiempo en segundos que durará cada cuenta atrás
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied from Ent02Act in onCreateView; ejercicioNext only feeds the spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent02Act must have these static values set before this view is created; they are read
        // once.
        ejercicio = Ent02Act.ejercicio13;
        desc = Ent02Act.desc13;
        gif = Ent02Act.gif13;
        video = Ent02Act.video13;
        ejercicioNext = Ent02Act.ejercicio14;

        TextView antrText = view.findViewById(R.id.titulo);
        antrText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide binds the request to this fragment's lifecycle, dropping it if the fragment is
        // gone first.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, holding the values read at creation.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView inforImage = view.findViewById(R.id.ejer13);
        inforImage.setImageResource(R.drawable.ic_tool_8);
        //Modificar altura de la imagen
        ViewGroup.LayoutParams params = inforImage.getLayoutParams();
        // Pixels, since LayoutParams height is in pixels; changed in place before the first layout
        // pass.
        params.height = 100;

        final LinearLayout layout = view.findViewById(R.id.info);
        // Shows the detail screen; the animation stops and the countdown halts on its next tick,
        // and it stays halted after returning until continuar is pressed.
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
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException; the seconds
        // value sets both the full length and the progress scale.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Al selecionar continuar.
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Only the remainder is counted, not the full duration again.
                final long localDuration = timeRemaining;
                new CountDownTimer(localDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // The bar is scaled by the full duration, so it resumes where it
                            // stopped: duration 40 resuming at 20000 ms gives 20000 / 400 = 50.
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
                    // Voice defaults to on while "voz" has never been stored.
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

                // The timer sees this on its next tick, within about 100 ms, and stops with
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });


        // Al selecionar anterior.
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the old timer on its next tick so it does not keep updating this
                // view after the swap.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // Announces the current exercise, unlike the right arrow.
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }

                // The left arrow goes to P13; the right arrow and the end of the count go to P14.
                P13 pauseFag = new P13();
                loadFragment(pauseFag);
            }
        });

        // Al selecionar siguente.
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the left arrow before the fragment is replaced.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // Same message onCountdownFinish speaks for the next exercise.
                    str = str + ejercicioNext;
                    ttsManager.initQueue(str);
                }

                P14 pauseFag = new P14();
                loadFragment(pauseFag);
            }
        });


        // Looked up before the first timer starts, because its ticks write to these views.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Cambia la rotación a 180 grados para que se mueva en sentido contrario
        textView = view.findViewById(R.id.timer);
        // The listeners above can only fire after this view is returned, so the manager is ready
        // by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea una instancia de CountDownTimer con la duración especificada
        long durationMillis = duration * 1000; // Convierte la duración a milisegundos
        // Counts from creation: duration 40 gives 40000 ms in 100 ms ticks.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, floored: 39950 ms left shows 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 40, 39950 ms left gives 39950 / 400 = 99, falling to 0 at the
                    // end.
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
     * Only the animation restarts here; the countdown waits for continuar after onPause.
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
        // Halts the running timer on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Clears the bar, which the last tick can leave just above 0.
        progressBar.setProgress(0);


        // Whistles unless "pito" has been stored as false.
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
        P14 pauseFag = new P14();
        loadFragment(pauseFag);
    }


    /**
     * Uses getActivity(), so the fragment must be attached; the replace removes this fragment from
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled, not applied immediately.
        transaction.commit();
    }

}
