/*
 * Shows the rest period that comes before exercise 14, using the name, description, GIF and video
 * that Dia01 holds in static fields. A countdown of Dia01.timePause seconds starts when the view
 * is created and updates the timer text and progress bar every 100 ms. The pause, back, skip and
 * info handlers, along with onPause, stop it through the shared isPaused and isCanceled flags,
 * while continuar starts a new timer from timeRemaining. When a countdown completes, or the user
 * skips forward, M14 replaces this fragment; the back button shows M13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M14;

public class P14 extends Fragment {
    String ejercicioDesc;
    String ejercicioName,ejercicio0Name;
    String ejercicioGif,ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * A running timer checks these flags on each tick and cancels itself as soon as either is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick, so a paused countdown can be resumed from the exact
     * millisecond it stopped at.
     */
    private long timeRemaining = 0; // Tiempo restante de la cuenta regresiva actual
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button speaks the preceding exercise's name, held here, before it loads M13.
        ejercicio0Name = Dia01.ejercicio13;

        ejercicioName = Dia01.ejercicio14;
        ejercicioDesc = Dia01.desc14;
        ejercicioGif = Dia01.gif14;
        ejercicioVideo=Dia01.video14;

        TextView ejercicioNameLabel = view.findViewById(R.id.titulo);
        ejercicioNameLabel.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is loaded here but animated only between onStart and the next pause, stop or
        // info click.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer=view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), (R.color.color_rojo_dark)),
                PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The value is in pixels, not dp, and is applied when the icon is next laid out.
        layoutParams.height = 100;

        // These final locals capture the exercise data for the info listener's intent extras.
        final String  title = ejercicioName;
        final String  desc = ejercicioDesc;
        final String  gif = ejercicioGif;
        final String  video = ejercicioVideo;
        LinearLayout linearInfo=view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen receives the title, description, GIF and video under the keys
                // "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is seconds as text; any value that is not a whole number makes parseInt throw.
        duration = Integer.parseInt(Dia01.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the bar's fill direction, so it empties from the other end as the
        // rest runs out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives a first countdown of 20000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No timer is stopped directly; the active one cancels on its next tick and
                // timeRemaining keeps its last value for continuar.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick, before it can go on
                // updating a fragment that is being replaced.
                isCanceled = true; // Detener el CountDownTimer

                boolean voz = sharedPref.getBoolean("voz", true);
                String data=ejercicio0Name;
                if (voz) {
                    ttsManager.initQueue(data);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView succ = view.findViewById(R.id.right);
        succ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Detener el CountDownTimer

                boolean voz = sharedPref.getBoolean("voz", true);

                // Skipping forward announces the current exercise name and opens M14 without
                // waiting for the countdown.
                String data=ejercicioName;
                if (voz) {
                    ttsManager.initQueue(data);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera
                // For example, if pause was pressed with 8300 ms left, the new timer runs from
                // 8300 rather than from the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives hundredths of the full rest: with duration 20, 20000 ms yields
                            // 100 and 5000 ms yields 5000 / 200 = 25.
                            int progress=(int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el CountDownTimer
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown of the rest, started as soon as the view exists; the continue button
        // builds any later ones.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress=(int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el CountDownTimer
                }
            }

            @Override
            public void onFinish() {

                // Each end-of-rest cue is read from its own preference, "pito" for the whistle and
                // "voz" for speech, both on by default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; a paused countdown stays paused until
        // continuar is pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown pauses through the shared flag, so hiding the screen also pauses the rest.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The given fragment replaces the one in content_main; this needs the fragment to still be
        // attached, as getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
