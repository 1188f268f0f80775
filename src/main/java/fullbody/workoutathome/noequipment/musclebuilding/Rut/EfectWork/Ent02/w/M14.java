/*
 * Runs one timed exercise screen of the Ent02 routine, for the exercise after M13. The exercise's
 * title, description, GIF and video come from static Ent02Act fields, and the length in seconds is
 * parsed from Ent02Act.timeSerie. A CountDownTimer ticking every 100 ms refreshes the seconds
 * label and a reversed progress bar and records the time left in timeRemaining, which continuar
 * uses to start a new timer. Pause, info, onPause and the arrows halt the count through the
 * isPaused and isCanceled flags checked on each tick. At the end of the count it may whistle and
 * announce the next exercise, then loads P15 like the right arrow; the left arrow loads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P15;

public class M14 extends Fragment {

    /**
     * Created in onCreateView after the listeners are attached; all voice output, including in
     * onCountdownFinish, passes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; the running timer cancels itself on the next
     * tick it sees this true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it; continuar clears both flags before its new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, 0 before any tick; continuar restarts from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration; // Se establece el tiempo en segundos que durará cada cuenta atrás
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read from Ent02Act in onCreateView; ejercicioNext is only spoken.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields must hold this exercise's data before the view is created; they are
        // read once.
        ejercicio = Ent02Act.ejercicio14;
        desc = Ent02Act.desc14;
        gif = Ent02Act.gif14;
        video = Ent02Act.video14;
        ejercicioNext = Ent02Act.ejercicio15;

        TextView antrText = view.findViewById(R.id.titulo);
        antrText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The Glide request follows this fragment's lifecycle and is dropped if the fragment goes
        // away first.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener sends the values read at creation.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView inforImage = view.findViewById(R.id.ejer14);
        inforImage.setImageResource(R.drawable.ic_tool_8);
        //Modificar altura de la imagen
        ViewGroup.LayoutParams params = inforImage.getLayoutParams();
        // In pixels; set on the existing params before the first layout.
        params.height = 100;

        final LinearLayout layout = view.findViewById(R.id.info);
        // Opens the detail screen; the countdown halts on its next tick and stays halted after
        // returning until continuar is pressed.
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
        // NumberFormatException from Integer.parseInt if timeSerie is not a whole number; the
        // seconds set both length and progress scale.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Al selecionar continuar.
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The fresh timer covers only the remaining time.
                final long localDuration = timeRemaining;
                new CountDownTimer(localDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Scaling by the full duration keeps the bar where it stopped:
                            // duration 20 resuming at 5000 ms gives 5000 / 200 = 25.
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
                    // "voz" defaults to true when never stored.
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

                // The timer reads this within about 100 ms and stops, leaving timeRemaining at the
                // last shown value.
                isPaused = true;
            }
        });


        // Al selecionar anterior.
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the old timer cancel itself on its next tick instead of updating
                // this view after the swap.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // Names the current exercise rather than the next.
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }

                // The left arrow leads to P14; the right arrow and the end of the count lead to
                // P15.
                P14 pauseFag = new P14();
                loadFragment(pauseFag);
            }
        });

        // Al selecionar siguente.
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the old timer before the fragment is replaced, as the left arrow does.
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                //Anunciar la orden por voz si está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    // Same announcement as onCountdownFinish.
                    str = str + ejercicioNext;
                    ttsManager.initQueue(str);
                }

                P15 pauseFag = new P15();
                loadFragment(pauseFag);
            }
        });


        // Found before the first timer starts, since every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Cambia la rotación a 180 grados para que se mueva en sentido contrario
        textView = view.findViewById(R.id.timer);
        // Ready before any listener can fire, as listeners only run after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea una instancia de CountDownTimer con la duración especificada
        long durationMillis = duration * 1000; // Convierte la duración a milisegundos
        // Counts from creation: duration 20 gives 20000 ms in 100 ms steps.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Floored seconds: 19950 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 20, 19950 ms left gives 19950 / 200 = 99, reaching 0 at the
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
     * Restarts the GIF only; the count waits for continuar.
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
        // The running timer cancels itself on its next tick once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Empties the bar, which the final tick can leave just above 0.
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
        P15 pauseFag = new P15();
        loadFragment(pauseFag);
    }


    /**
     * Needs an attached fragment because of getActivity(); the replace removes this fragment from
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Scheduled, not applied at once.
        transaction.commit();
    }

}
